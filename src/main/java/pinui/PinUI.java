package pinui;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import workmodel.FragmentHelper;

import util.ReflectUtils;

@SuppressWarnings("javadoc")
public abstract class PinUI {

    /**
     * Once set, the flag is never cleared, and removeDeadPinUIs drops the UI.
     */
    private boolean mDead = false;

    public boolean isDead () {
        return mDead;
    }

    public void setDead () {
        mDead = true;
    }

    public abstract void onViewCreated (Fragment pinFragment, View pinView);

    public abstract void onDestroyView ();

    /** Called when the PIN fragment is destroyed. */
    public void onDestroy () {}

    public abstract void onMatch ();

    public abstract void onMismatch ();

    /**
     * Initializes the UI instance with the specific class name or the previous/existing instance.
     *
     * @param className
     *            the class name of the UI, which should descend from PinUI.
     * @param prevInstance
     *            the previous/existing UI instance, which is compared with the class name for
     *            reusing and could be null.
     * @return an instance of the UI.
     * @throws ClassNotFoundException
     */
    public static PinUI instantiate (String className, PinUI prevInstance)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            IllegalAccessException, InstantiationException {
        PinUI instance = null;
        if (prevInstance == null) {
            // nothing to reuse
        } else if (prevInstance instanceof CompositePinUI) {
            for (PinUI ui : ((CompositePinUI) prevInstance).uis) {
                // Reuse matches on the exact class name returned by getName, taking the first
                // matching child.
                if (className.equals(ui.getClass().getName())) {
                    instance = ui;
                    break;
                }
            }
        } else {
            if (className.equals(prevInstance.getClass().getName())) {
                instance = prevInstance;
            }
        }
        if (instance == null) {
            // a new UI instance is initialized
            Object[] args = new Object[0];
            // A reflective construction failure propagates to create, which then returns null.
            instance = (PinUI) ReflectUtils.newInstance(Class.forName(className), args);
        }
        return instance;
    }

    /**
     * Adds the class of a UI to the "ui" argument of the fragment.
     */
    public static void addPinUI(final Fragment fragment, final Class<? extends PinUI> uiClass) {
        // The argument holds class names separated by ';'.
        String className = (String) FragmentHelper.getArgument(fragment, "ui", null);
        if (TextUtils.isEmpty(className)) {
            className = uiClass.getName();
        } else {
            className = className + ";" + uiClass.getName();
        }
        FragmentHelper.putArgument(fragment, "ui", className);
    }

    public static PinUI create (Fragment fragment, PinUI prevInstance) {
        try {
            String arg = (String) FragmentHelper.getArgument(fragment, "ui", null);
            if (!TextUtils.isEmpty(arg)) {
                String[] classNames = arg.split(";");
                // A single class name is returned directly without a composite wrapper.
                if (classNames.length == 1) {
                    return instantiate(classNames[0], prevInstance);
                }
                PinUI instance = new CompositePinUI();
                for (String className : classNames) {
                    PinUI singleInstance;
                    singleInstance = instantiate(className, prevInstance);
                    ((CompositePinUI) instance).addUI(singleInstance);
                }
                return instance;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | InstantiationException e) {
            // a UI that can't be instantiated leaves no UI
        }
        return null;
    }

    public static PinUI removeDeadPinUIs(PinUI ui) {
        if (ui == null) {
            return null;
        }
        if (ui instanceof CompositePinUI) {
            CompositePinUI composite = (CompositePinUI) ui;
            // Removing through the iterator avoids a ConcurrentModificationException while
            // looping.
            for (Iterator<PinUI> iter = composite.uis.iterator(); iter.hasNext();) {
                PinUI u = iter.next();
                if (u.isDead()) {
                    iter.remove();
                }
            }
            if (composite.uis.isEmpty()) {
                return null;
            }
            // A composite left with one UI is unwrapped; one left with none becomes null.
            if (composite.uis.size() == 1) {
                return composite.uis.get(0);
            }
            return ui;
        } else {
            if (ui.isDead()) {
                return null;
            }
            return ui;
        }
    }

    public PinUI() {
    }
}
