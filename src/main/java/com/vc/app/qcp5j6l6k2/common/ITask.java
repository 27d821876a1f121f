package com.vc.app.qcp5j6l6k2.common;

/**
 * Generic task. This is the interface for a single task to be run by the executor task queue <br>
 */
public interface ITask {

    /**
     * run.<br>
     * The run method does the work of the task.
     * @throws Exception 
     */    
    void run() throws Exception;

    /**
     *  Exception handler. Called with exceptions thrown within the run() method.
     *
     * @param runTaskException the Exception object passed from the executor when an exception occurs
     *         within the run() method
     * @throws Exception if exception on handling
     */
    void onException(Exception runTaskException) throws Exception;

    /**
     * 
     * Finish handler.  This is called after run successfully returns.
     * @throws Exception if exception on finish
     */    
    void onFinish() throws Exception;

    /**
     * 
     * Cancel handler.
     */      
    void cancel();
}
