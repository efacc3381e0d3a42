package com.selnorio.pdfprint;

import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.utils.AtDebug;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;

/**
 * Pageable object constructed from PDF files
 */
class PdfPageable  implements Pageable{
	AtStreamPdfPage[] pages;

	public PdfPageable(AtStreamPdfPage[] pages)
	{
		this.pages = pages;
	}
	
	public int getNumberOfPages()
	{
		// A null page array is reported as zero pages.
		return (pages==null)?0:pages.length;
	}
	
	/**
	 * No range check here. A bad index throws ArrayIndexOutOfBoundsException, a subclass of the
	 * declared IndexOutOfBoundsException.
	 */
	public PageFormat getPageFormat(int page) throws IndexOutOfBoundsException
	{
		PageFormat pf = new PageFormat();

		// Since the PDF is logically divided into CropBox, ArtBox, TrimBox, BleedBox,
		// sometime MediaBox only. So get the available box information first.
		AtPdfMediaBox mediaBoxInfo = pages[page].getMediaBoxInfo();

		Rectangle2D.Float useBox = AtPdfReadUtil.getPrintableArea(mediaBoxInfo);

		// for ImageableArea
		Paper paper = new Paper();
		// The paper is exactly the printable box, so the imageable area covers the whole paper.
		paper.setSize(useBox.getWidth(), useBox.getHeight());
		paper.setImageableArea(0, 0, useBox.width, useBox.height);
		
		pf.setPaper(paper);
		AtDebug.debug("Return PF of size base on media ImageableArea: "+pf.getWidth()+","+pf.getHeight());
		AtDebug.debug("....Img area="+pf.getImageableX()+","+pf.getImageableY()+","+pf.getImageableWidth()+","+pf.getImageableHeight());

		return pf;
	}

	public Printable getPrintable(int page) throws IndexOutOfBoundsException
	{
		return pages[page];
	}
	
}
