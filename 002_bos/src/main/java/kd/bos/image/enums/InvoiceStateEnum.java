/*
 * String values for invoice recognition status: none, error, success or still recognizing.
 */
package kd.bos.image.enums;

public class InvoiceStateEnum {

    public static final String NOINVOICE = "noinvoice";

    public static final String ERROR = "error";

    public static final String SUCCESS = "success";

    public static final String RECOGNIZING = "recognizing";

}
