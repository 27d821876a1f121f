/*
 * Base for queued tasks that report results to registered listeners: run does the work, then
 * onFinish hands the data field to every listener, or onException hands them the error. Listeners
 * are added and removed under a lock on the list, and each notification first snapshots them into
 * a second list so callbacks run without holding that lock.
 */
package com.vc.app.qcp5j6l6k2.common;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRequest implements ITask {

    protected ArrayList<IBaseListener> listeners 		= new ArrayList<IBaseListener>( );
    protected ArrayList<IBaseListener> tempListeners 	= new ArrayList<IBaseListener>( );

	protected AtomicBoolean cancel 	= new AtomicBoolean(false);
    protected Object data 			= null;

    public void registerDataListener( IBaseListener listener ) {
        synchronized ( listeners ) {
        	listeners.add( listener );
        }
    }

    public void unregisterDataListener( IBaseListener listener ) {
        synchronized ( listeners ) {
        	listeners.remove( listener );
        }
    }
    
    @Override
    public void onException(Exception ex)  throws Exception{
    	
    	//Copy listeners to temp listener list
    	copyToTemp();
        
    	for ( int i = 0; i < tempListeners.size(); i++ ) {
    		tempListeners.get(i).onException( ex );
        }
    	
    	tempListeners.clear();
    }
    
    /**
     * Appends rather than replaces, relying on the caller clearing tempListeners after each
     * notification.
     */
    private void copyToTemp() { 
        synchronized ( listeners ) {
            for ( int i = 0; i < listeners.size(); i++ ) {
            	tempListeners.add(listeners.get(i));
            }
        }
    }
    
    @Override
    public void onFinish() throws Exception{
    	
    	//Copy listeners to temp listener list
    	copyToTemp();
        
    	for ( int i = 0; i < tempListeners.size(); i++ ) {
    		tempListeners.get(i).onHavingData( data );
        }
    	
    	tempListeners.clear();
    }
    
    @Override
    public final void cancel(){
    	// Only sets the flag; whether work stops depends on a subclass's run reading it.
    	cancel.set(true);
    }
    
    // MUST Override
    @Override
    public abstract void run() throws Exception;
}
