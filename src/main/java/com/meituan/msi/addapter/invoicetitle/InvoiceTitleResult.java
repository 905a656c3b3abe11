/*
 * Response type of chooseInvoiceTitle: the chosen title's type, name, tax number, and company
 * contact and bank details, all as Strings.
 */
package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The invoice title chosen.
 */
@MsiSupport
public class InvoiceTitleResult {
    public String type;
    public String title;
    public String taxNumber;
    public String companyAddress;
    public String telephone;
    public String bankName;
    public String bankAccount;
}
