package com.selnorio.pdfprint;

import com.selnorio.exceptions.AtDataModifiedException;
import com.selnorio.utils.AtDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Responsible for verifying whether this license is permitted to run
 */
public class License
{

	/**
	 * Set only after a check finds no expiry, so later calls return at once. An expired license
	 * leaves it false, so every call reads the file again and throws again.
	 */
	private static boolean licenseChecked = false;
	public static final String VERSION = "1.6.1";
	

	/**
	 * Checks the license file once and throws a RuntimeException if it has expired.
	 * @return true once the license has been checked
	 */
	public static synchronized boolean checkLicense()
	{
		boolean isExipred = false;
		String expiryDate = "";

		if (!licenseChecked) {
			String licenseFileName = "/smartjprint.license";
			
			// Any Throwable from finding, reading or parsing the license file is dropped below and
			// leaves isExipred false, so the check then passes.
			try {
				// The expiry test runs only when isPerpetualLicense() returns true, which is the
				// default. It is skipped only when the system property is exactly "false".
				if (LicenseFile.isPerpetualLicense()) {
					LicenseFile evaluationFile = new LicenseFile(licenseFileName);
					// Assigned before the expiry test, so the licensee name is recorded even for
					// an expired license.
					licensee  = evaluationFile.getLicenseeName();
					if (evaluationFile.isExpired()) {
						expiryDate = evaluationFile.getProperty("date.expires");
						isExipred = true;
					}
				}
			}
			catch (Throwable t) {}
			
			if (isExipred) {
				AtDebug.debug("license expired...throwing exception");
				throw new RuntimeException("License to run this product is expired on: "+expiryDate +
					"\nVisit http://www.vendor.example to get a permanent license.");
			}
			 
			licenseChecked = true;
		}
		return licenseChecked;
	}
	
	/**
	 * Holds "N/A" until a license file has been parsed. checkLicense writes it under the class
	 * lock.
	 */
	public static String licensee = "N/A";



	/** This class represents a license file. */
	private static class LicenseFile
	{
		// === INSTANCE VARIABLES ===
		/** This table will store the contents of the license file properties. */
		protected Hashtable properties;

		/** The input stream to read the license file from. */
		protected InputStream stream;

		/**
		 * The bytes of the license file that follow the signature key.
		 */
		private byte[] signature = null;

		/**
		 * The text of the license file up to and including the signature key.
		 * <br>
		 * <b>NOTE</b>: this text is <b>not</b> a property.
		 * This means that this String should not be used to construct
		 * a new Properties object with this data.
		 */
		private String signatureText = null;
		private String licenseeName;

		/**
		 * Constructs a new license for the resource located at the specified
		 * path and loads its properties.
		 *
		 * @param stream the resource path of the license file.
		 * @exception Exception when something goes wrong trying to load
		 * the file.
		 */
		public LicenseFile(String stream) throws Exception
		{
			// getResourceAsStream returns null when the resource is absent. Reading then fails
			// inside loadProperties and surfaces as AtDataModifiedException.
			this.stream = getClass().getResourceAsStream(stream);
			properties = loadProperties();
		}

		public static final boolean isPerpetualLicense()
		{
			try {
				String license = null;
				try {
					license = System.getProperty("perpetual_license");
				}
				catch (Throwable t) {}
				
				// True for an unset property and for any value other than "false". The match is
				// case-sensitive, so "FALSE" still gives true.
				return (license==null || !license.equals("false"))?true:false;
				
			} catch (Throwable t) {
				AtDebug.debug("got exception when checking the cmd line -Dcheck_license=true/false");
			}
			return true;
		}

	/**
		 * This method is used for loading the contents of a license file.
		 * It reads all bytes up to and including the signature key as text
		 * and keeps the remaining bytes as the signature. The first six lines
		 * of the text are then parsed as key=value pairs.
		 *
		 * @return A table holding the six parsed properties.
		 * @exception Exception when something goes wrong
		 */
		private Hashtable loadProperties() throws Exception
		{
			Hashtable properties = new Hashtable();

			try
			{
				// Read the input stream from the file up until the signature.
				InputStream stream = this.stream;

				// Marks the end of the signed text. Every byte after it is kept as raw signature
				// data.
				String SIGNATURE_KEY = "selnorio.license.signature"+"=";
				
				ByteArrayOutputStream propertiesByteStream = new ByteArrayOutputStream(0);
				ByteArrayOutputStream signatureByteStream = new ByteArrayOutputStream(0);

				int signatureStartPosition = -1;
				boolean signatureDetected = false;
				// Reads one byte at a time. The variable holds the byte value, not a position.
				while ((signatureStartPosition=stream.read()) != -1)
				{
					if (!signatureDetected) // Still creating the input text to compute the signature from
					{
						// Build the N.B. text as bytes and check for reaching the signature element
						propertiesByteStream.write(signatureStartPosition);
						// The whole buffer is decoded again after every byte, so time grows with
						// the square of the header length. If the key never appears, signatureText
						// stays null and tokenizing it below throws.
						String propertiesString = propertiesByteStream.toString("UTF-8");

						// Detect the signature element
						if (propertiesString.indexOf(SIGNATURE_KEY)!=-1)
						{
							// Remember the text up to the signature
							signatureText = propertiesString;
							signatureDetected = true;
						}
					}
					else
					{
						// Not interested in this data for creating the N.B. text.
						// But we need it for computing the binary signature.
						signatureByteStream.write(signatureStartPosition);
					}
				}

				stream.close();
				propertiesByteStream.close();
				signatureByteStream.close();

				// Remember the signature which is now converted to byte[] format
				signature = signatureByteStream.toByteArray();

				// Split the N.B. text into lines
				StringTokenizer st = new StringTokenizer(signatureText, "\r\n");

				// Extract the properties

				String id = st.nextToken();
				// Lines are taken strictly by position, and StringTokenizer skips empty lines.
				// Text with fewer than six lines throws NoSuchElementException.
				String id_process_ = st.nextToken();
				String licenseeNameProp = st.nextToken();
				String expiry = st.nextToken();
				String usageLimitProp = st.nextToken();
				String signature = st.nextToken();
				
				// Only the first two "="-separated tokens are kept, so "a=b=c" stores "b". A line
				// with nothing after "=" throws.
				StringTokenizer senct = new StringTokenizer(id,"=");
				String key1 = senct.nextToken();
				String value1 = senct.nextToken();

				senct = new StringTokenizer(id_process_,"=");
				String key2 = senct.nextToken();
				String value2 = senct.nextToken();

				senct = new StringTokenizer(licenseeNameProp,"=");
				String key3 = senct.nextToken();
				String value3 = senct.nextToken();
				licenseeName  = value3;

				senct = new StringTokenizer(expiry,"=");
				String key4 = senct.nextToken();
				String value4 = senct.nextToken();

				senct = new StringTokenizer(usageLimitProp,"=");
				String key5 = senct.nextToken();
				String value5 = senct.nextToken();

				senct = new StringTokenizer(signature,"=");
				String key6 = senct.nextToken();
				String value6 = senct.nextToken();
							
				properties.put(key1, value1);
				properties.put(key2, value2);
				properties.put(key3, value3);
				properties.put(key4, value4);
				properties.put(key5, value5);
				properties.put(key6, value6);
			}
			catch (Throwable e)
			{
				// Every failure, including a missing resource or too few lines, is rethrown as
				// AtDataModifiedException carrying only the message.
				throw new AtDataModifiedException(e.getMessage());
			}

			return properties;
		}

		/**
		 * Provides the value for a named property, or null if the requested
		 * property is undefined.
		 *
		 * @param	key			String containing the property name to look up
		 * @return	String containing the property value corresponding to the name of
		 * 			the requested property, or null if the name of the requested
		 *			property is undefined
		 */
	    String getProperty(String key)
		{
			return (String)properties.get(key);
		}

		/**
		 * Returns the text used to created the signature for the file.
		 * @return The text used to created the signature for the file.
		 */
		String getSignatureText()
		{
			return signatureText;
		}

		/**
		 * Returns the actual signature data.
		 * @return The actual signature data.
		 */
		byte[] getSignature()
		{
			return signature;
		}
		
		public String getLicenseeName()
		{
			return licenseeName;
		}
		
		public boolean isExpired()
		{
			String expires = getProperty("date.expires");
			
			// A missing expiry property, or the literal "Not expiring", means the license never
			// expires.
			if (expires == null || expires.equals("Not expiring"))
				return false;
			
			try {
				// the expiry date starts with month/day/year followed by other
				// space separated parts; only the date part is used
				StringTokenizer datetok = new StringTokenizer(expires," ");
				// Only the first space-separated token is used, so anything after the date is
				// ignored.
				String expiryDate = datetok.nextToken();


				StringTokenizer st = new StringTokenizer(expiryDate, "/");
				// construct a java.util.Date for expiry Date
				int mon	  = Integer.parseInt(st.nextToken())-1; // the file has months an indexed from 1!
				int day	  = Integer.parseInt(st.nextToken());
				int year  = Integer.parseInt(st.nextToken());

				AtDebug.debug("license file date pased: month="+mon+", day="+day+", year="+year);

	
				// Only year, month and day are replaced, so expiryDt keeps the current time of
				// day. On the stated day it equals currDate and is not before it, so the license
				// expires from the next day.
				Calendar calendar = Calendar.getInstance();
				Date currDate = calendar.getTime();

				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, mon);
				calendar.set(Calendar.DAY_OF_MONTH, day);
		
				Date expiryDt = calendar.getTime();

				AtDebug.debug("Validating Expiry Date from license file: "+(expires)+", vs constructed: "+expiryDt+" ,currDate: "+currDate);

				if (expiryDt.before(currDate)) { 
					AtDebug.debug("license expiryDate before currData...expired.");
					return true; }
			}
			catch (Throwable t) {
				AtDebug.debug(t);
				return false;
			}			
			return false;
		} // is expired

	} // end of class
}
