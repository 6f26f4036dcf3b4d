/*
 * Lets a photo screen take a new photo path into the list it is showing.
 */
package app.intruder;

public interface PhotoAddedListener {

    public void addPhoto(String name);
}
