/*
 * Turns a license key into decoded fields and a validity verdict. A plain key has its spaces
 * stripped and is uppercased, gets the current time appended, and is stored both as is and in a
 * character-shifted masked form; a masked key is shifted back instead. decodeLicense then reads
 * the type letter, the hex number with its check digit, the customer and the issue time, and sets
 * days left. isValid adds product, build-date and version checks. Each failure goes through
 * setViolationCode, which clears mbValid and keeps the last message and code.
 */
package com.syrorio.b2b.rt;

import java.util.Calendar;
import java.util.Date;

/*
* Defines the format of the license key or number and provides methods to check for validity
*/
public class GNVLicense
{
	/**
	 * getLicense returns this many leading characters: type, number, check digit and customer,
	 * without the issue time.
	 */
	private static final int KEY_LENGTH = 18			;
	private static final int DATE_LENGTH = 12			;

	public static int INVALID_KEY 					= 1	;
	public static int CPU_COUNT_EXCEEDED			= 2	;
	/**
	 * Days after the build date that a "B" key stays usable in isValid.
	 */
	private static int BETA_EXPIRY					= 180;
	

	private String  msLongLicense				;
	private String  msMaskLicense				;
	private String 	msErrorMessage 		= ""	;
	
	private double 	mdbDaysLeft					;
	private Date 	mdDate			  	= new Date()		; 
	private Date	mdLicDate					; 
	private Date	mdLicEndDate				; 
	
	private	String	msType						; 	
	
	private int		miSuiteInstall		= -1	; 	
	private	int		miProduct					; 
	private	int		miVersion					; 
	private	int		miPlatform					; 		
	private boolean	mbUpgradeAssurance			; 		

	private	int		miMaxCPU			= 0		; 
	private int 	miDays				= 0		;
	private String	msCustomer 			= ""	; 
	
	private boolean	mbValid	  			= true	;
	
	public static final String ALL_VERSIONS = "{all}";
	private String mVersionStr = ALL_VERSIONS;
	private int miViolationCode = 0;

	/**
	 * Days left reported for keys with no expiry.
	 */
	private final static int miUnlimitedDays = 51764;
	
	private	static String msSaveLicense;
	
	private	boolean	mbRuntime = true;
	
	private static	boolean mbSuiteInstall = false;
	
	public static int STANDALONE_SUITE 		= 5;
	public static int PROFESSIONAL_SUITE 	= 6;
	public static int ENTERPRISE_SUITE		= 7;
	
	//================================DEVELOPER=======================================
	/**
	* GNVLicense constructor.
	* @param tLicenceKey a License Key Number.
	* @param tMaskLicense a Masked Key Number.
	* @param runtime whether this is a runtime license.
	*/
	public GNVLicense(String tLicenceKey, String tMaskLicense, boolean runtime)
	{
		// This constructor leaves mVersionStr at ALL_VERSIONS, so isValid skips the version match.
		mbRuntime = runtime;
		init(tLicenceKey, tMaskLicense);	
	}
	
	public GNVLicense(String tLicenceKey, String tMaskLicense)
	{
		this(tLicenceKey, tMaskLicense, ALL_VERSIONS);
	}
	
	public GNVLicense(String tLicenceKey, String tMaskLicense, String tVersionStr)
	{
		mbRuntime = GNVXObjectFactory.isRuntime();
		mVersionStr = tVersionStr;
		init(tLicenceKey, tMaskLicense);
	}
	
	private void init(String tLicenceKey, String tMaskLicense)
	{
		try
			{
			if (tLicenceKey != null)
				{
				//make sure no spaces are in the string
				int iSpace = -1;
				// Removes every space one at a time, so "ab cd" becomes "abcd" before uppercasing.
				while((iSpace = tLicenceKey.indexOf(' ')) >= 0)
					{
					String sLicence = tLicenceKey.substring(0, iSpace);
					sLicence += tLicenceKey.substring(iSpace+1, tLicenceKey.length());
					tLicenceKey = sLicence;
					}
				tLicenceKey = tLicenceKey.toUpperCase();
				buildLicenseMask(tLicenceKey);
				}
			else
				{
				unMaskLicense(tMaskLicense);
				}
				
			decodeLicense();
			// Passing -1 skips the product match; isValid still needs the build date.
			if (isValid(-1))
				checkCPUCount();
			}
		catch(Exception e)
			{
			// Any exception, such as a null masked key, becomes INVALID_KEY with its message.
			setViolationCode(INVALID_KEY, e.getMessage());
			e.printStackTrace();
			}
	}
	
	
	/**
	* decode License
	*/	
	private void decodeLicense() throws Exception
	{
		try
			{
			// Layout used below: character 0 is the type, 1 to 8 a hex number, 9 a check digit, 10
			// to 17 the customer, and 18 onward the issue time in decimal milliseconds.
			if (msLongLicense.length() < 30) //Too short to be a valid license
				{
				setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Invalid_License")); //Invalid license key number.
				return;
				}
	
			//	Read License type from String
			
			msType = msLongLicense.substring(0,1);
		
			//	Read the hex encoded license number from String
			
			long tLicense = Long.parseLong(msLongLicense.substring(1, 9), 16);

			// reduce number to continue decode
			if (msType.equals("F"))
				{
				tLicense -= 123456789;
				}
			else if (msType.equals("B"))
				tLicense -= 187654321;
			else if (msType.equals("E"))
				{
				tLicense -= 176543210;
				// Only E, T and N set a day count; F, B and any other letter keep 0 and so never
				// expire here.
				miDays = 90;
				}
			else if (msType.equals("T"))
				{
				tLicense -= 154321076;
				miDays = 365;
				}
			else if (msType.equals("N"))
				{
				tLicense -= 14321024;
				miDays = 365;
			}
				
			
			// Validate that substring is a valid License Number
			String sLicense = Long.toString(tLicense);
			// The decimal digits of the reduced number must sum, mod 10, to character 9. For
			// example, 40517 sums to 17, so the check digit must be 7. A negative result has a '-'
			// that parseInt rejects, so the catch marks the key invalid.
			int iChkDigit = Integer.parseInt(msLongLicense.substring(9, 10));
			int iDiv = 0;
			for (int ii = 0; ii < sLicense.length(); ++ii)
				iDiv += Integer.parseInt(sLicense.substring(ii, ii + 1));
			if ((iDiv % 10) != iChkDigit)
				{
				setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Invalid_License_Number")); //Invalid license key number.
				return;
				}

			// Fields are read from the right end of the decimal string: the last digit is the
			// suite (outside 5 to 8 it becomes 5), then two digits of product, three of CPU count,
			// two of version and one of platform. Any digit beyond nine sets upgrade assurance.
			// Fewer than nine digits throws and is caught as invalid.
			int iPos = sLicense.length();
			miSuiteInstall 	= Integer.parseInt(sLicense.substring(iPos-1, iPos));
			if (miSuiteInstall < 5 || miSuiteInstall > 8)
				miSuiteInstall = 5;
			miProduct 		= Integer.parseInt(sLicense.substring(iPos-3, iPos-1));
			miMaxCPU 		= Integer.parseInt(sLicense.substring(iPos-6, iPos-3));
			miVersion 		= Integer.parseInt(sLicense.substring(iPos-8, iPos-6));
			miPlatform 		= Integer.parseInt(sLicense.substring(iPos-9, iPos-8));
			if(iPos > 9)
				mbUpgradeAssurance 	= true;
			else
				mbUpgradeAssurance 	= false;		

			msCustomer 		= msLongLicense.substring(10, 18);
			}
		catch(Exception ex)	
			{
			setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Invalid_License_Number")); //Invalid license key number.
			return;
			}
			
			
		// Read Date from substring
		
		if (miDays == 0 || msType.toUpperCase().equals("F"))
			{
			mbValid = true;
			mdbDaysLeft = (double) miUnlimitedDays;
			return;
			}
		else
			{
			String	sLicDate = msLongLicense.substring(18);
			long	tLicDate = Long.parseLong(sLicDate);
			
			mdLicDate = new Date(tLicDate);

			// Days left are the issue time plus the day count minus now, divided by one day in
			// milliseconds, and may be fractional. For example, a 90-day key issued 80 days ago
			// gives about 10; a negative value means expired.
			mdbDaysLeft = ((mdLicDate.getTime() + ((float)miDays * 86400000f) - mdDate.getTime()) / 86400000f);

			if (mdbDaysLeft < 0)
				{
				setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_License_has_expired")); //License has expired 
				return;
				}
			}
		return;
	}
	

	
	/**
	* buildLicenseMask
	*/
	private void buildLicenseMask(String tLicense)
	{
		StringBuffer tMask = new StringBuffer();
		mdLicDate = new Date();
		// A plain key always gets the current time as its issue time, so a timed key starts
		// counting when it is entered.
		msLongLicense = tLicense + mdLicDate.getTime();
		int	tChrOffset = 0;
		int tOffset = 0;
		for(int i=0; i < msLongLicense.length(); i++)
		{
			tOffset = i % 4;
			tChrOffset = msLongLicense.charAt(i) + tOffset;
			// Each character is raised by 16 plus its position mod 4. For example, 'A' (65) at
			// position 1 becomes 82, 'R'. unMaskLicense subtracts the same amount.
			tMask.append((char) (tChrOffset + 16));
		}
		msMaskLicense = tMask.toString();
	}

	
	/**
	* unMaskLicense
	*/
	
	private void unMaskLicense(String sMaskLicense)
	{
		msMaskLicense = sMaskLicense;
		StringBuffer tLicense = new StringBuffer();
		for(int i=0; i < msMaskLicense.length(); i++)
			tLicense.append((char) (msMaskLicense.charAt(i) - ((i % 4) + 16)));
		msLongLicense = tLicense.toString();
	}
		
	//==================================USER=========================================
	/**
	* checkCPUCount
	*/
	private void checkCPUCount()
	{
	}
	

	//	getLicense() & getMaskLicense()
	
	/**
	* getLicense
	*/	
	public String getLicense()
		{	
		// Returns "" when the decoded text is shorter than the key length.
		return (msLongLicense.length() >= KEY_LENGTH) ? msLongLicense.substring(0,KEY_LENGTH) : "";
		}
	
	/**
	* getMaskLicense
	*/
	public String getMaskLicense()	{	return msMaskLicense; }

	/**
	* getLongLicense
	*/
	public String getLongLicense()	{	return msLongLicense; }
	
	/**
	* getErrorMessage
	*/
	public String getErrorMessage()	{	return msErrorMessage; }

	/**
	* getDays
	*/
	public int getDays()			{	return miDays; }

	/**
	* getDaysLeft
	*/
	public double getDaysLeft()	{	return mdbDaysLeft; }

	public boolean isValid(int tProduct) throws GNVException
		{
			
		java.util.Calendar tCal = GNVBuildNumber.getBuildDate(); // Build Date
		return isValid(tProduct, tCal);
		}
		
	/**
	 * A product mismatch counts only when neither side is -1. A null calendar is a violation. B
	 * and T keys expire 180 and 365 days after the build date, and add changes the passed Calendar
	 * in place. The version match runs only for other types and only when a version string was
	 * given, and parseInt may throw on a non-numeric one. The result also reflects failures from
	 * decodeLicense.
	 */
	public boolean isValid(int tProduct, java.util.Calendar tCal)
		{
		if (msType == null) // not set when the key could not be decoded
			{
			setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Invalid_or_Expired_License"));
			return false;
			}
			
		if (tProduct != miProduct && miProduct != -1 && tProduct != -1)
			setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Invalid_License_Number"));//Invalid license key number.

		if(tCal == null)
			setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Unable_Determine_BuildDate"));
		
		if (msType != null && msType.toUpperCase().equals("B") && tCal != null)
			{
			
			tCal.add(Calendar.DAY_OF_MONTH, BETA_EXPIRY);
			if (new Date().getTime() > tCal.getTime().getTime())
				setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Beta_Period_Expired"));
			}
			
		else if (msType != null && msType.toUpperCase().equals("T") && tCal != null)
			{
			
			tCal.add(Calendar.DAY_OF_MONTH, 365);
			if (new Date().getTime() > tCal.getTime().getTime())
				setViolationCode(INVALID_KEY, GNVMessage.getMsg("GNVLicense_Demo_Period_Expired"));//Demo period has ended for this product.
				
			}		
		
		else if(!mVersionStr.equals(ALL_VERSIONS))
		{
			int iMaskLicenseVersion = Integer.parseInt(this.mVersionStr);
			if(iMaskLicenseVersion != this.miVersion)
			{
				// Both versions are put into the message as binary strings.
				GNVBaseMessage msg = new GNVMessage("GNVLicense_Current_License_Version_is", new Object[] {Integer.toBinaryString(this.miVersion), Integer.toBinaryString(iMaskLicenseVersion)});
				setViolationCode(INVALID_KEY, msg.getText());
			}
		}
		return mbValid;		
		}
		
	/**
	* setViolationCode
	*/
	
	private void setViolationCode(int tCode, String tMsg)
		{	
		// Later calls overwrite the message and code, so the last failure is the one reported.
		mbValid = false;
		msErrorMessage = tMsg;
		miViolationCode = tCode;
		}

	/**
	* getViolationCode
	*/
	public int getViolationCode()	{ return miViolationCode; }

	/**
	* getCPUCount
	*/	
	public int getCPUCount()
		{	
		return miMaxCPU;
		}

	//	getCustomerNumber(): method returns the ID for current customer decoded from the License number
	
	/**
	* getCustomerNumber
	*/	
	public String getCustomerNumber()
		{	
		return msCustomer;
		}
		
	public boolean isStandAloneSuiteInstalled()
		{
		// A suite value of 5 or less, including the unset -1, or above 7 counts as standalone.
		return ((miSuiteInstall <= STANDALONE_SUITE) || (miSuiteInstall > ENTERPRISE_SUITE)) ? true : false;
		}
		
	public boolean isProfessionalSuiteInstalled()
		{
		return (miSuiteInstall == PROFESSIONAL_SUITE) ? true : false;
		}
		
	public boolean isEnterpriseSuiteInstalled()
		{
		return (miSuiteInstall == ENTERPRISE_SUITE) ? true : false;
		}
		
	public static boolean isSuiteInstall()
		{
		return mbSuiteInstall;
		}
}
