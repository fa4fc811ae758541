/*
 * Immutable event holding the chosen invoice's title and id, both strings fixed in the
 * constructor; it is a separate class from the InvoiceEvent in entities.event.
 */
package com.alroza.jmall.fred.event;

/**
 * 发票页选定的发票 (抬头, 发票id)
 */
public class InvoiceEvent {

    private String mTitle;
    private String mInvoiceId;

    public InvoiceEvent(String title, String invoiceId) {
        mTitle = title;
        mInvoiceId = invoiceId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getInvoiceId() {
        return mInvoiceId;
    }
}
