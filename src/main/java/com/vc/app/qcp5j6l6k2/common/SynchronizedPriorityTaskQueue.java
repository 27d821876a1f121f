package com.vc.app.qcp5j6l6k2.common;

import java.util.Comparator;

/**
 * A priority queue shared by all executor threads; a higher priority number is taken first.
 */
public class SynchronizedPriorityTaskQueue {

    protected static SynchronizedPriorityTaskQueue instance 	= new SynchronizedPriorityTaskQueue( );
    
    private final ElementComparator 						myComparator = new ElementComparator();
    /**
     * Starts with capacity 400 and orders elements with ElementComparator.
     */
    private PriorityBaseQueue<Element> 						queue = new PriorityBaseQueue<Element>( 400, myComparator );
    
    protected SynchronizedPriorityTaskQueue( ) {
    	//NOP
    }

    /**
     * Get task queue singleton object
     * 
     * @return the task queue
     */
    public static SynchronizedPriorityTaskQueue getInstance() {
        return instance;
    }

    /**
     * Add task to queue
     * 
     * @param 	 task -> A request to download task
     * @param 	 priority -> priority value
     */
    public void enqueueTask( ITask task, int priority ) {
		// Null tasks are skipped without any error.
		if ( task != null ) {
			Element newTask = new Element( task, priority );
			queue.add( newTask );
		}
    }

    /**
     * Get task with highest priority in queue
     */
    public ITask getHighestPriorityTask( ) throws InterruptedException {
        // Blocks the calling thread until an element is available.
        Element highestPriorityElement = queue.take();
        return highestPriorityElement.task;
    }

    /**
     * Function:  Remove every element holding the given task from the queue
     * @param 		task -> task to remove
     */
    public void removeTask(ITask task) {
    	
    	// Works on a snapshot array, so elements added during the loop are not checked.
    	Object[] elements = queue.toArray();
    	
    	for(int i = 0; i < elements.length; i++){
    		//Remove element which have the same task inside 
    		if(elements[i] instanceof Element && task == ((Element)elements[i]).task){
    			queue.remove(elements[i]);
    		}
    	}
    }

    /**
     * Function:  Set Task's priority.  If the Task is in the Queue, remove the element and add it again so get right priority in sort
     * @param 	  task -> task which need change priority
     * @param 	  newPriority -> new priority value
     */
    public void changeTaskPriority( ITask task, int newPriority ) {
    	
    	Object[] elements = queue.toArray();
    	
    	for (int i = 0; i < elements.length; i++) {
    		
    		//Re-add first element which have the same task inside 
			if( elements[i] instanceof Element && task == ((Element)elements[i]).task ){
				// Only a successful remove triggers the re-add, so a task taken by a worker in the
				// meantime is not added back.
				if(queue.remove(elements[i])){
					((Element)elements[i]).priority = newPriority;
					queue.add(((Element)elements[i]));
				}
				// Only the first matching element is changed.
				break;
    		}
    	}
    }

	/**
	 * Function:  Remove every element having the given priority from the queue
	 * 
	 * @param 		priority
	 */
    public void removeAllTasksHavePriority(int priority) {
    	
    	Object[] elements = queue.toArray();
    	
    	for(int i = 0; i < elements.length; i++){
    		//Remove element which have the same priority 
    		if(elements[i] instanceof Element && priority == ((Element)elements[i]).priority){
    			queue.remove(elements[i]);
    		}
    	}
    }

    /**
     * 
     * Inner class: Task Element
     *
     */
    class Element {

        /**
         * Not final; changeTaskPriority changes it only while the element is out of the queue, so
         * the queue order stays valid.
         */
        int priority;
        ITask task;

        public Element( ITask task, int priority ) {

        	this.task = task;
            this.priority = priority;
        }

        /**
         * Equality depends only on task identity, so remove matches an element by its task
         * whatever its priority.
         */
        public boolean equals( Object o ) {

        	return o != null && o instanceof Element && task == ((Element)o ).task; 
        }
    }

    /**
     * 
     * Inner class: Element comparator
     *
     */
    class ElementComparator implements Comparator<Element> {

		@Override
		public int compare(Element object1, Element object2) {

			// Returns 0 for the same task and for equal priorities; elements with equal priority
			// come out in no set order.
			int i = 0;
			
			if(object1.task != object2.task){
				if( object1.priority > object2.priority ) {
				    i = -1;
				}

				else if( object1.priority < object2.priority ) {
				    i = 1;
				}
			}
		    return i;
		}
    }
}
