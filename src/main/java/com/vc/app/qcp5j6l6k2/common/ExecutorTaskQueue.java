package com.vc.app.qcp5j6l6k2.common;

import com.vc.app.qcp5j6l6k2.EbookAppConstants;

import java.nio.channels.ClosedByInterruptException;

/**
 * A fixed pool of NUMBER_OF_EXECUTOR_THREADS worker threads that share the singleton priority
 * queue.
 */
public class ExecutorTaskQueue {

	protected static final String TAG = "Executors";
	
    private static ExecutorTaskQueue instance   	= new ExecutorTaskQueue();
    
    protected boolean started 						= false;
    protected SynchronizedPriorityTaskQueue queue 	= SynchronizedPriorityTaskQueue.getInstance( );
    protected Thread[] executors 					= new Thread[EbookAppConstants.NUMBER_OF_EXECUTOR_THREADS];

    /**
     * Constructor: To prevent external instantiation without calling start.
     */
    private ExecutorTaskQueue( ) {
    	//NOP
    }

    /**
     * Get instance of executor task queue object
     * 
     * @return the executor task queue
     */
    public static ExecutorTaskQueue getInstance() {
        return instance;
    }

    /**
     * Start API: create Thread(s) and add to thread list
     */
    public void start() {
        // The started flag keeps a second start call from creating more threads. The flag is not
        // synchronized, so start and stop should be called from one thread.
        if ( ! started ) {
            for ( int i = 0; i < executors.length; i++ ) {
                executors[i] = new ExecutorThread();
                executors[i].start();
            }
            started = true;
        }
    }

    /**
     * Stop API: interrupt all Thread(s) and wait until they terminate
     */
    public void stop( ) throws InterruptedException{
    	
    	// Calling stop before start, or twice, throws NullPointerException, because the array
    	// slots are set to null after join.
    	started = false;

    	//Try interrupt all Thread(s)
        for ( int i = 0; i < executors.length; i++ ) {
        	// Interrupt every thread before joining any of them, so all threads unblock together
        	// instead of one at a time.
        	executors[i].interrupt();
        }
        
        //Wait by join a thread until the thread is terminated
        for ( int i = 0; i < executors.length; i++ ) {
        	executors[i].join();
        	executors[i] = null;
        }
    }
    
    /**
     * 
     * Inner class: Executor Thread
     *
     */
    public class ExecutorThread extends Thread {
              
        public ExecutorThread( ) {
        	//NOP
        }

        /**
         * Overide run();
         */
        @Override
        public void run() {
        	
        	// Loops until it is interrupted or a task's exception handler reports that the thread
        	// should stop.
        	while ( true ) {

        		ITask task = null;

        		try {

        			/*
        			 * ACQUIRE A TASK TO DO
        			 */

        			task = queue.getHighestPriorityTask();

        			/*
        			 * EXECUTE THE TASK
        			 */

        			task.run();

        			/*
        			 * NOTIFY THE TASK THAT IT FINISHED
        			 */

        			task.onFinish();
        		}

        		//Interrupt the Thread when we cancel all Threads from ExecutorTaskQueue.stop();
        		catch(InterruptedException interruptedException){
        			Log.d( "ExecutorForSynchronizedPriorityTaskQueue", "Excutor exception interruptedException" + interruptedException.getMessage() );
        			processStopByException( interruptedException );
        			break;
        		}

        		//Channel closed because the Thread was interrupted
        		catch (ClosedByInterruptException closedByInterruptException) {
        			Log.d( "ExecutorForSynchronizedPriorityTaskQueue", "Excutor exception closedByInterruptException" + closedByInterruptException.getMessage() );
        			processStopByException( closedByInterruptException );
        			break;
        		}

        		//Exception thrown by the task
        		catch ( Exception runTaskException ) {

        			Log.d( "ExecutorForSynchronizedPriorityTaskQueue", "Excutor exception runTaskException" + runTaskException.getMessage() );
        			//Process exception and consume exception
        			if(processTaskOnException( task, runTaskException ))
        				break;
        		}
           
        		//Exception from Runtime and consume exception
        		catch ( Throwable taskExecuteException ) {
        			Log.d( "ExecutorForSynchronizedPriorityTaskQueue", "Excutor exception taskExecuteException" + taskExecuteException.getMessage() );
        			// Non-Exception throwables such as Errors are wrapped so that the task's
        			// onException receives them.
        			if(processTaskOnException( task, new Exception( taskExecuteException ) ))
        				break;
        		}
        	}
        }

        /**
         * Returns true only when the task's onException was itself interrupted; any other failure
         * in the handler is ignored and the thread keeps working.
         */
        private boolean processTaskOnException( ITask task, Exception runTaskException ) {
        	
        	boolean stopExecutor = true;
        	
        	if ( runTaskException != null ) {
        		
        		StackTraceElement[] stackTrace = runTaskException.getStackTrace();

        		// Log the stack trace of the exception
        		if ( stackTrace != null ) {
        			for (int i = 0; i < stackTrace.length; i++) {
        				Log.e("ExecutorForSynchronizedPriorityTaskQueue", stackTrace[i].toString());
        			}
        		}
        	}

        	try {
        		taskOnException( task, runTaskException );
        		stopExecutor = false;
        	} catch ( InterruptedException interruptedException ) { 
        		processStopByException( interruptedException );
        	} catch ( ClosedByInterruptException closedByInterruptException) {
        		processStopByException( closedByInterruptException );
        	} catch ( Exception ex ) {
        		stopExecutor = false;
        	} catch ( Throwable e ) {
        		stopExecutor = false;
        	}
        	return stopExecutor;
        }

        /**
         * Does nothing.
         */
        private void processStopByException( Exception runTaskException ) {
        	
        }
        
        /**
         * A null task, from a failure while taking from the queue, is not notified.
         */
        private void taskOnException( ITask task, Exception runTaskException ) throws Exception {
        	try {
        		if ( task != null ){
        			/*
        			 * IF NECESSARY, NOTIFY THE TASK OF THE EXCEPTION    
        			 */
        			task.onException( runTaskException );
        		}
        	}catch( Exception ex ){
        		throw ex;
        	}

        }
    }
}
