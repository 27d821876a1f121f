package com.vc.app.qcp5j6l6k2.common;

/**
 * Callback for BaseRequest results; exactly one of the two methods is called for each completed
 * run.
 */
public interface IBaseListener {
	
	/*
	 * Process Object data returned by the request
	 */
    void onHavingData( Object retObject ) throws Exception;
    
    /*
     * Process exception thrown by the request
     */
    void onException(Exception ex) throws Exception;
}
