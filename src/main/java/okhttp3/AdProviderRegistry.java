package okhttp3;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import ads.AdProvider;

/**
 * The ad providers, each found by its key letter. Providers are created by class name (they are
 * kept from shrinking for that) and initialised once; a provider missing from the build is left
 * out, and keys naming it give no ads.
 */
public final class AdProviderRegistry {
    private static final String[] PROVIDERS = {"lanroro.topon.Topon"};

    public final ArrayList<AdProvider> providers = new ArrayList<>();

    public AdProviderRegistry(Context context) {
        for (String name : PROVIDERS) {
            try {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                AdProvider provider = (AdProvider) constructor.newInstance();
                provider.initialize(context);
                providers.add(provider);
            } catch (ReflectiveOperationException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The provider whose key is the given letter, or null.
     */
    public final AdProvider forKey(char key) {
        for (AdProvider provider : providers) {
            if (provider.getKey() == key) {
                return provider;
            }
        }
        return null;
    }
}
