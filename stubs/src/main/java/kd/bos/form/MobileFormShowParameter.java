package kd.bos.form;

/**
 * Stand-in for the platform's parameters of a mobile form to show.
 */
public class MobileFormShowParameter extends FormShowParameter {
}
