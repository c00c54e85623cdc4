/*
 * Holds a circular buffer of 50 QueuedLog slots with synchronized add, remove and size methods.
 * When the buffer is full, addLast overwrites the oldest entry and moves head past it. removeFirst
 * returns null when the buffer is empty. release drops the array.
 */
package com.samsung.radio.submitlog.bigdata.send;

/**
 * 큐를 매니징한다.
 * */
public class BigDataLogQueueManager {
	public enum QueueType {
		NORMAL_QUEUE,
		URGENT_QUEUE,
		SUMMARY_QUEUE
	}
	
	private final int capacity = 50;
	private QueuedLog arr[] = new  QueuedLog[capacity];
	private int tail = 0;
	private int head = 0;
	private int size = 0;
	
	private QueueType queueType = null;

	public BigDataLogQueueManager(QueueType queueType) {
		this.queueType = queueType;
	}

	public void release() {
		synchronized(this){
			arr = null;
		}
	}

	/**
	 * Example: when full with head 0 and tail 0, the new item replaces arr[0], tail becomes 1 and
	 * head becomes 1, so the oldest log is lost and size stays 50.
	 */
	public synchronized void addLast(QueuedLog item) { 
		arr[tail] = item;
		tail++;
		if(capacity == size){
			head++;
		}
		else{
			size++;
		}
		if(tail >= capacity){
			tail = 0;
		}
		if(head >= capacity){
			head = 0;
		}
	}

	public synchronized void addFirst(QueuedLog item) { 
		// An item is inserted only when head is above 0; at head 0 it is discarded without notice.
		if(head - 1 >= 0){
			head--;
			arr[head] = item;
			if(capacity > size) {
				size++;
			}
		}
	}	

	public synchronized QueuedLog removeFirst() {
		QueuedLog pop = null;
		if(size != 0){
			if(head >= 0){
				pop = arr[head];
				arr[head] = null;
				head++;
				if(head >= capacity)
					head = 0;


				size--;
			}
		}
		return pop;
	}
	
	public int getSize() {
		synchronized(this){
			return size;
		}
	}

	public boolean isEmpty() {
		synchronized(this){
			return size == 0;
		}
	}

}
