package com.ibm.record;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * The BasicRecordAttributes represents the minimum set of related attributes that are assigned
 * to an object that process bytes.
 */

public class BasicRecordAttributes implements IRecordAttributes, Serializable
{
	private static String copyright = "(c) Copyright Acme Systems 1998, 1999.";
	
	/**
	 * Generated serial version UID for this class.
	 */
	static final long serialVersionUID = 1246728733437566088L;
	
	/**
	 * The character encoding that is used to convert between bytes and string data.
	 */
	protected String codePage_;
	
	/**
	 * Used to specify a field as big-endian or little-endian format.
	 */
	protected int endian_;

	/**
	 * Specifies how floating point numbers should be encoded.
	 */
	protected int floatingPointFormat_;
	
	/**
	 * Stores the PropertyChangeListener objects that will be notified.
	 */
	protected transient PropertyChangeSupport changes_;
	
	private static byte[] resourceLock_ = new byte[1];
	
	
	/**
	 * Constructs a BasicRecordAttributes object with default attributes.
	 * By default, <b>codePage</b> is the default character
	 * encoding for this JRE, <b>endian</b> is <code>1</code>, and
	 * <b>floatingPointFormat</b> is <code>1</code>.
	 * 
	 * @see IRecordAttributes
	 */
	public BasicRecordAttributes() 
	{
		codePage_ = System.getProperty("file.encoding", "Cp1252");
		endian_ = 1;
		floatingPointFormat_ = 1;
		changes_ = null;
	}
	
	
	/**
	 * Constructs a BasicRecordAttributes object from all supported attributes.
	 * @param codePage  specifies the character encoding that will be used to 
	 * 	convert between bytes and character data  
	 * 	(for example, <code>Cp1140</code>).
	 * @param endian specifies whether numeric data is encoded as Big-Endian 
	 *   or Little-Endian (refer to {@link Endian Endian}).
	 * @param floatingPointFormat specifies whether floating point numbers are
	 * 	encoded using IEEE or IBM/390 format (refer to {@link IBMZFloatingPoint
	 * 	IBMZFloatingPoint}).
	 * @throws IllegalArgumentException if <b>codePage</b> is unable to
	 *    convert between bytes and character data, or if <b>endian</b> or
	 *    <b>floatingPointFormat</b> are not recognized.  
	 */ 
	public BasicRecordAttributes(int endian, 
	                             String codePage, 
	                             int floatingPointFormat) 
								 throws IllegalArgumentException
	{
		this.changes_ = null;
		
		setCodePage(codePage);
		setEndian(endian);
		setFloatingPointFormat(floatingPointFormat);
	}
	
	
	
	/**
	 * Adds a PropertyChangeListener to this Object.
	 * @param listener the listener to be added to this Object's list of 
	 *   listeners
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// The lock is one static array shared by every instance, so listener changes on all
		// objects serialize against each other, not just on this one.
		synchronized (resourceLock_)
		{	
			// changes_ is transient and created lazily, so it is null after construction and after
			// deserialization until the first listener is added.
			if (this.changes_ == null)
			{
				this.changes_ = new PropertyChangeSupport(this);
			}
			
			this.changes_.addPropertyChangeListener(listener);
		}
	}
	
	/**
	 * Creates and returns a shallow copy of this object.
	 * @return a clone of this object.
	 */
	public Object clone() 
	{
		try 
		{
			// The clone shares the same PropertyChangeSupport, so listeners added to either copy
			// afterwards are seen by both.
			BasicRecordAttributes newAttr = (BasicRecordAttributes)super.clone();
			return newAttr;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.getMessage());
		} 
	}
	
	/**
	 * Tests two record attribute objects for equality.  Two record attribute 
	 * objects are equal if everything except any associated 
	 * <code>PropertyChangeListener</code> objects are equal.
     *
	 * @param obj  the object to which this object should be compared to for 
	 *  equality.  To be an equal to this object, <b>obj</b> must be the same 
	 *  class as this object, and the properties must be equal.
     *
	 * @return  <code>true</code> if this object and <b>obj</b> are equivalent;
	 *   <code>false</code> otherwise
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		
		if (this == obj)
		{
			return true;
		}
		
		if ( ! (obj instanceof BasicRecordAttributes) )
		{
			return false;
		}
		
		BasicRecordAttributes tmpType = (BasicRecordAttributes)obj;
		
		// codePage_ is assumed non-null; with the default constructor it comes from file.encoding,
		// or Cp1252 if that property is absent.
		if ( ! this.codePage_.equals(tmpType.codePage_) )
		{
			return false;
		}
		
		if (this.endian_ != tmpType.endian_)
		{
			return false;
		}
		
		if (this.floatingPointFormat_ != tmpType.floatingPointFormat_)
		{
			return false;
		}

		return true;		
	}
	
	
	/**
	 * Returns the character encoding used to convert between  
	 * byte and character data.
	 * @return  the character encoding.
	 */
	public String getCodePage() 
	{
		return this.codePage_;
	}
	
	/**
	 * Returns a hash code consistent with {@link #equals(Object) equals}.
	 * @return the hash code for this object
	 */
	public int hashCode()
	{
		int result = (this.codePage_ == null) ? 0 : this.codePage_.hashCode();
		result = 31 * result + this.endian_;
		result = 31 * result + this.floatingPointFormat_;
		return result;
	}
	
	/**
	 * Returns whether numeric data is encoded as Big-Endian or
	 * Little-Endian format.
	 * @return	encoding format (a valid value from {@link Endian Endian}).
	 */
	public int getEndian() 
	{
		return this.endian_;
	}
	
	
	/**
	 * Returns whether floating point data is encoded using the
	 * IBM/390 or IEEE format.
	 * @return encoding format (a valid value from
	 *		  {@link IBMZFloatingPoint IBMZFloatingPoint}).
	 */
	public int getFloatingPointFormat() 
	{
		return this.floatingPointFormat_;
	}
	
	
	/**
	 * Removes a PropertyChangeListener from this Object.
	 * @param listener the listener to be removed from this Object's list of 
	 *   listeners
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		synchronized (resourceLock_)
		{
			if (this.changes_ != null)
			{
				this.changes_.removePropertyChangeListener(listener);
			}
		}
	}
	
	
	/**
	 * Sets the character encoding used to translate between 
	 *   character data and bytes.
	 * @param codePage  the character encoding used to translate between 
	 *   character data and bytes
	 * @throws IllegalArgumentException  when the character
	 *	encoding is not supported.
	 */
	public void setCodePage(String codePage) 
	   throws IllegalArgumentException
	{
		// Test to ensure that "codePage" represents a supported
		//	   character encoding.
		try
		{	
			// Decoding any bytes with the name forces the encoding lookup; only an unknown name
			// matters here, the bytes themselves are irrelevant.
			byte[] byteArray = new byte[] {0x0C, 0x22};
			new String(byteArray, codePage);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new IllegalArgumentException(codePage);
		}
			
		// The old value is captured only after validation, so a rejected code page leaves the
		// object unchanged and fires no event.
		String oldCodePage = this.codePage_;
		this.codePage_ = codePage;

		// Setters read changes_ without taking resourceLock_, so a listener added concurrently may
		// miss an event.
		if (this.changes_ != null)
		{	
			this.changes_.firePropertyChange("codePage",
									   oldCodePage,
									   this.codePage_);
		}
	}
	
	
	/**
	 * Sets the Endian type for the associated byte array.
	 * @param endian a number from the {@link Endian Endian} class.
	 * @throws IllegalArgumentException when an invalid parameter is passed.
	 */
	public void setEndian(int endian)
	   throws IllegalArgumentException
	{
		// Only 0 and 1 are accepted; anything else, such as 2, throws with the value as the
		// message.
		if ( (endian != 1) &&
			 (endian != 0) )
		{
			throw new IllegalArgumentException(Integer.toString(endian));
		}
			
		int oldEndian = this.endian_;
		this.endian_ = endian;
                 
		if (this.changes_ != null)
		{	
			// PropertyChangeSupport fires nothing when the old and new values are equal, so
			// setting the same endian again is silent.
			this.changes_.firePropertyChange("endian",
											 new Integer(oldEndian),
	                                         new Integer(this.endian_));
		}
	}

	/**
	 * Sets the floating point encoding format.
	 * @param format  a number from the {@link IBMZFloatingPoint 
	 *                IBMZFloatingPoint} class.  
	 * @throws IllegalArgumentException when an invalid parameter is passed.
	 */
	public void setFloatingPointFormat(int format)
	   throws IllegalArgumentException
	{
		// Same 0-or-1 rule as endian; the rejected value is the exception message.
		if ( (format != 1) &&
		     (format != 0) )
		{
			throw new IllegalArgumentException(Integer.toString(format));
		}
			
		int oldFormat = this.floatingPointFormat_;
		this.floatingPointFormat_ = format;

		if (this.changes_ != null)
		{	
			this.changes_.firePropertyChange("floatingPointFormat",
									new Integer(oldFormat),
	                                new Integer(this.floatingPointFormat_));
		}
	}
}
