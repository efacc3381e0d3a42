/*
 * Adapts the generic print dialog to PDF output. customize runs after the superclass constructor
 * has built the controls, then disables orientation and margin inputs, sets all four margins to
 * zero, selects fit to page, turns on collation and fixes the dialog size.
 */
package com.selnorio.pdfprint;

import com.selnorio.swing.AtPrintDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class AtPdfPrintDialog extends AtPrintDialog {	
	
	public AtPdfPrintDialog(Frame parent, String title, boolean modal) {				
		super(parent, title, modal);
		customize();
	}
	
	public AtPdfPrintDialog(Dialog parent, String title, boolean modal) {		
		super(parent, title, modal);	
		customize();		
	}
	
	protected void customize(){
		portraitRadio.setEnabled(false);
		landscapeRadio.setEnabled(false);
		leftMargin.setEnabled(false);
		this.setLeftMargin(0);
		rightMargin.setEnabled(false);
		this.setRightMargin(0);
		topMargin.setEnabled(false);
		this.setTopMargin(0);
		bottomMargin.setEnabled(false);
		this.setBottomMargin(0);
		leftMarginEntry.setEnabled(false);
		rightMarginEntry.setEnabled(false);
		topMarginEntry.setEnabled(false);
		bottomMarginEntry.setEnabled(false);
		
		fitToPageCheck.setSelected(true);
		this.setCollate(true);
				
		this.setResizable(false);
	}
}
