/*
 * Describes a deployable timer trigger that runs a service. Its schedule settings (start and end
 * date, cron string, repeat count, interval and recurrence) are kept as init parameters through
 * the base class. The output type is fixed, and validate checks the repeat count and interval only
 * for a trigger that is not recurrent.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.common.ui.inspector.NviPropertyMap;
import com.syrorio.common.ui.inspector.PIPropertyMap;

import java.util.Map;

import org.w3c.dom.Element;

public class GNVTimerDeployable extends GNVServletDeployable {
	
    public static final String TYPE_NAME = "timer";
	
    /**
     * Defaults: load on startup at 8 and a single run, since Repeat is "1".
     */
    public GNVTimerDeployable() {
        super();
        setDescription("An exteNd Composer Timer based service trigger that invokes an exteNd Composer service");
        setClassname("com.syrorio.b2b.xs.service.trigger.GXSTimerService");

        setLoadonstartup(8);
	        setRepeat("1");
    }

	public GNVTimerDeployable(Element elem) throws GNVException {
		super(elem);
	}

	   public GNVTimerDeployable(GNVXObject config) {
		   // Takes the defaults first, then sets name, service and project from the config.
		   this();			// get defaults
	       setName(createName(config));
	       setService(config.getName());
	       setProject(config.getProjectName());
	   }
	   
		public void readFromDOM(Element elem) throws GNVException {
			super.readFromDOM(elem);
		}

		public void writeToDOM(Element elem) throws GNVException {
			super.writeToDOM(elem);
		}

		/**
		 * Ignores its argument, so getOutputtype stays 3.
		 */
		public void setOutputtype(int outputtype) {
			//do nothing, the output type is fixed
		}
		
		public int getOutputtype() {
			return 3;
		}
		
		public String getType() {
	        return TYPE_NAME;
		}

	    public void setEnddate(String enddate) {
			setInitparamValue("Enddate", enddate, true );
	    }

	    public String getEnddate() {
	        return getInitparamValue("Enddate");
	    }

	    public void setCronstring(String cronstring) {
			setInitparamValue("Cronstring", cronstring, true );
	    }

	    public String getCronstring() {
	        return getInitparamValue("Cronstring");
	    }

	    public void setStartdate(String startdate) {
			setInitparamValue("Startdate", startdate, true );
	    }

	    public String getStartdate() {
	        return getInitparamValue("Startdate"); 
	    }

	    public void setRepeat(String repeat) {
			setInitparamValue("Repeat", repeat, true );
	    }

	    public String getRepeat() {
	        return getInitparamValue("Repeat"); 
	    }

	    public void setInterval(String interval) {
			setInitparamValue("Interval", interval, true );
	    }

	    public String getInterval() {
	        return    getInitparamValue("Interval");
	    }

		public void setRecurrent(boolean isRecurrent) {
			// Stored as text; isRecurrent reads it back, with a missing value meaning false.
			setInitparamValue("IsRecurrent", isRecurrent ? "true" : "false", true );
		}
		
		public boolean isRecurrent() {
			String v = getInitparamValue("IsRecurrent");
			if (v == null)
				return false;
			return (v.equalsIgnoreCase("true"));
		}
		
		public NviPropertyMap createPropertyMap() {
			// Builds a new map instead of the base class's map, so it holds only Repeat and
			// Interval.
			PIPropertyMap ret = new PIPropertyMap(null);
			((Map) ret).put("Repeat", getRepeat());
			((Map) ret).put("Interval", getInterval());
		
			return ret;
		}
		
		public void validate(StringBuffer errors) {
			//repeat number needs to be specified
			//interval needs to be specified
			
			if (isRecurrent())
				return;
			
			int repeat;
			
			// A missing or non-numeric Repeat turns into -1, so it fails the positive check below.
			try {
				repeat = Integer.parseInt(getRepeat());
			} catch (Exception e) {
				repeat = -1;
			}			
			
			if (repeat <= 0) {
				errors.append(new GNVMessage("rt010904", 
						null, 
			 					new Object[]{getTypeDisplayName(),
					 							 getName(), 
					 							 new GNVMessage("rt014000").getText()
												}).getDetail());
			}
			
			
			// For example, Repeat "3" with an empty Interval adds an error, while Repeat "1" needs
			// no interval.
			if (repeat > 1) {
				if (GNVStringUtil.isEmpty(getInterval())) {
					errors.append(new GNVMessage("rt010903", 
							null, 
				 					new Object[]{getTypeDisplayName(),
						 							 getName(), 
						 							 new GNVMessage("rt014001").getText()
													}).getDetail());
				}
			}
			
		}

		public boolean canCreateSeparateEntries() {
			return false;
		}


	
}
