/*
 * Extracts the text drawn by a form XObject. The form's resources are first loaded into the shared
 * ResourceReader so that its fonts are known. Its decoded content stream is then parsed, and the
 * text components that have a font at the same index are joined. Because the reader is shared, its
 * state and component list are cleared before parsing.
 */
package com.selnorio.pdfprint.c;

import com.selnorio.pdfprint.PdfRenderer;
import com.selnorio.pdfprint.objects.PdfObject;
import com.selnorio.utils.AtDebug;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * Extracts the text of an XForm object.
 */
public class XFormObject implements Serializable
{
	/** A reference to the decsription of this form object (in pdf internal format) */
	protected PdfObject pdfObject;

	/** The Pdf document */
	protected PdfRenderer document;

	/** The reader used to parse the resources and content of this form object */
	protected ResourceReader resourceReader;
  
  private int lineHeight;
  private int lineSpacing;

	/** Our ctor */
	public XFormObject(PdfObject object, PdfRenderer document, ResourceReader resourceReader)
	{
		this.pdfObject = object;
		this.document = document;
		this.resourceReader = resourceReader;
    this.lineHeight = 20;
     this.lineSpacing = 20;
	}

	/** Ctor */
	public XFormObject()
	{
    	this.lineHeight = 20;
     this.lineSpacing = 20;
	}
  
  public Object extractText(Map dictionary)
  {
    // A failure while reading resources is only logged, and parsing of the content still goes
    // ahead.
    try
    {
      Map resources = (Map) dictionary.get("Resources");

		if (resources != null)
			resourceReader.readResources(resources);
    } catch (Throwable e) 
    {
      AtDebug.debug("Problem reading resources in XForm Object");
      AtDebug.debug(e);
    }

    StringBuffer result = new StringBuffer();

    // Retreive the unencoded form of the stream
    try
    {
      byte[] raw = (byte []) dictionary.get("DecodedStream");
      Vector components = null;
      Vector fontName = null;
      
      if (raw != null)	
      {

        // Clearing the state and components first keeps the results of an earlier parse out of
        // this result.
        resourceReader.resetState();

        resourceReader.clearComponents();
        resourceReader.parseContent(raw);
        
        components = resourceReader.getComponents();
        fontName = resourceReader.getFontNames();
        for (int m = 0; components != null && m < components.size(); m++)
        {
          Object o = components.get(m);
          // fontName is indexed in step with components, so only text buffers with a font are
          // kept.
          if(o instanceof StringBuffer && fontName.get(m) != null)
          {
            result.append(o.toString());                        
          }
        }
        // Exactly one trailing newline is removed. For example, "ab\n\n" becomes "ab\n".
        if (result.length() > 0 && result.charAt(result.length()-1) == '\n')
        {
          result.deleteCharAt(result.length()-1);
        }
      }
    }
    catch (Throwable t)
    {
      AtDebug.debug(t);
    }
    
    String text = null;
    
    // An empty result is returned as null rather than as an empty string.
    if(result != null && result.length() > 0)
    {
      text = result.toString();
    }
    
    return text;

  
  }
  
  
	




}
