package kd.bos.form;

/**
 * Stand-in for the platform's ways to show a form.
 */
public enum ShowType {
    MainNewTabPage, Modal, Floating
}
