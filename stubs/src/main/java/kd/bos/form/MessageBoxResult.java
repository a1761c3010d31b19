package kd.bos.form;

/**
 * Stand-in for the platform's message box answers: OK in an OK/Cancel box answers Yes.
 */
public enum MessageBoxResult {
    Yes(6), Cancel(2);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
