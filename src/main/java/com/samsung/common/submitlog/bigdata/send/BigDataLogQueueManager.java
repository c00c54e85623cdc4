/*
 * Bounded FIFO ring buffer of 50 log records, shared between the code that queues events and the
 * sender threads that drain them. add writes at tailIndex; when the buffer is full it also moves
 * headIndex past the oldest record, so that record is overwritten. poll reads and clears the slot
 * at headIndex. Every operation locks on the instance. release drops the array, so it must be the
 * last call on the queue.
 */
package com.samsung.common.submitlog.bigdata.send;

public class BigDataLogQueueManager
{
    public enum QueueType
    {
        NORMAL_QUEUE,
        URGENT_QUEUE,
        SUMMARY_QUEUE
    }

    private QueueType queueType = QueueType.NORMAL_QUEUE;

    private final int capacity = 50;
    private BigDataLogData[] buffer = new BigDataLogData[capacity];

    private int tailIndex = 0;
    private int headIndex = 0;

    private int size = 0;

    public BigDataLogQueueManager(QueueType queueType)
    {
        this.queueType = queueType;
    }

    public void release()
    {
        synchronized (this)
        {
            if (buffer != null)
            {
                buffer = null;
            }
        }
    }

    public synchronized void add(BigDataLogData o)
    {
        buffer[tailIndex++] = o;

        // When full, tailIndex equalled headIndex before the write, so the oldest record was just
        // overwritten. For example, with size 50 and both indexes at 7, slot 7 is replaced and
        // head moves to 8.
        if(capacity == size)
        {
            headIndex++;
        }
        else
        {
            size++;
        }

        // Wrap tail round to start of buffer if needed
        if (tailIndex >= capacity)
        {
            tailIndex = 0;
        }

        // Wrap head round to start of buffer if needed
        if (headIndex >= capacity)
        {
            headIndex = 0;
        }
    }

    public synchronized void pushFront(BigDataLogData o)
    {
        // Inserts in front of the head only when headIndex is above 0; at 0 the call leaves the
        // queue unchanged. size is never raised past capacity.
        if(headIndex - 1 >= 0)
        {
            buffer[--headIndex] = o;

            if(capacity > size)
            {
                size++;
            }
        }
    }

    public synchronized BigDataLogData poll()
    {
        BigDataLogData result = null;

        // Returns null on an empty queue, and the senders' drain loops stop on that null.
        if (size != 0  && headIndex >= 0)
        {
            result = buffer[headIndex];

            buffer[headIndex++] = null;

            if (headIndex >= capacity)
            {
                headIndex = 0;
            }

            size--;
        }

        return result;
    }

    public int getSize()
    {
        synchronized (this)
        {
            return size;
        }
    }

    public boolean isEmpty()
    {
        synchronized (this)
        {
            return size == 0;
        }
    }
}
