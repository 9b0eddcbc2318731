/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.midlet;

/** Checked exception a MIDlet throws when it can't change state. */
public class MIDletStateChangeException extends Exception {
    public MIDletStateChangeException() {
    }
}
