package com.syrorio.b2b.xs;

//NOTE:  This class is NOT part of the public API.
class DummyServiceRunner implements IGXSServiceRunner {

	private String mFullServiceName;

	DummyServiceRunner(String serviceName) {
		mFullServiceName = serviceName;
	}

	/**
	 * Only "servicename" and "xcs_servicetype" are answered; any other name gives null.
	 */
	public String getServiceProperty(String name) {
		if ("servicename".equals(name))
			return mFullServiceName;
		if ("xcs_servicetype".equals(name))
			return "NORMAL";
		return null;
	}
	
	public ClassLoader getClassLoader() {
		return null;
	}
}
