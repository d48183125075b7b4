/*
 * A thread blocks in waitSignal until another thread calls notifySignal or setSignal, and every
 * flag change happens while holding the private signal lock. If a signal arrives while no thread
 * is waiting, it is kept as pending, and the next waitSignal takes it at once and returns true
 * without blocking. waitSignal returns true only when a signal was actually delivered, so a
 * timeout, an interrupt or resetSignal makes it return false. resetSignal releases every waiter
 * and clears all flags and the attached data.
 */
package com.elraro.news.util;

/**
 * 线程处理类. 
 * 
 * 使用方法：waitSignal()-->notifySignal()<br> 
 * 通过waitSignal()来等待，直到其他线程通过notifySignal()将其唤醒<br>
 * 注意，waitSignal/notifySignal是成对存在的，并且waitSignal不能在UI线程中被调用<br>
 * 通过setSignal()/waitSignal()也是一个可以使用的组合，原理类似<br>
 */
public class BDTSignal {

	/**
	 * True only while a thread is inside wait(); the notify methods use it to choose between
	 * marking the signal obtained and leaving it pending.
	 */
	private boolean isWaiting = false;
	/**
	 * Set by a notify while someone waits; it becomes the waiter's return value, so any other kind
	 * of wakeup yields false.
	 */
	private boolean isSignalObtained = false;
	// 没有线程等待时到达的信号，由下一次waitSignal()立即取走
	private boolean isSignalPending = false;
	private Object attachedData = null;
	private Object signal = new Object();

	/**
	 * 结束Signal
	 * 如果调用了该函数，那么所有等待这个Signal的线程都会被放行
	 */
	public void resetSignal() {
		synchronized (signal) {
			// Woken waiters cannot resume until this block releases the lock, so they see the
			// flags already cleared and return false.
			signal.notifyAll();
			// 唤醒所有在waitSignal()中等待的线程

			// 结束Signal
			this.isWaiting = false;
			this.isSignalObtained = false;
			this.isSignalPending = false;
			this.attachedData = null;
		}
	}

	/**
	 * 初始化并且等待Signal
	 */
	public boolean waitSignal() {

		synchronized (signal) {
			// Takes a signal that came before anyone waited, so a notify followed by a wait is not
			// lost.
			if (this.isSignalPending) {
				this.isSignalPending = false;
				return true;
			}

			this.isWaiting = true;
			this.isSignalObtained = false;

			try {
				// Any wakeup ends the wait; the result comes only from isSignalObtained.
				signal.wait();	// 等待Object的线程通知
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt status for the caller; the result is then false unless a
				// signal was set before the interrupt.
				Thread.currentThread().interrupt();
			}

			this.isWaiting = false;
			return this.isSignalObtained;
		}
	}

	/**
	 * 初始化并且等待Signal
	 * 
	 * @param milliSeconds
	 *            毫秒数
	 */
	public boolean waitSignal(long milliSeconds) {

		synchronized (signal) {
			if (this.isSignalPending) {
				this.isSignalPending = false;
				return true;
			}

			this.isWaiting = true;
			this.isSignalObtained = false;

			try {
				// By Object.wait's rule, 0 waits with no time limit.
				signal.wait(milliSeconds);	// 等待Object的线程通知，在指定的时间毫秒后结束。
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}

			this.isWaiting = false;
			return this.isSignalObtained;
		}
	}

	/**
	 * 给Signal加入通知信号并且判断是否有其他线程在等待
	 * 
	 * @param toAll
	 *            是否需要给全部线程发信号
	 */
	public void notifySignal(boolean toAll) {

		synchronized (signal) {
			if (this.isWaiting) {
				this.isSignalObtained = true;
			} else {
				// Boolean, not a counter: three notifies with no waiter leave one pending signal
				// for a single waitSignal.
				this.isSignalPending = true;
			}

			if (toAll) {
				signal.notifyAll();
				// 唤醒所有等待在该资源上的线程
			} else {
				signal.notify();
				// 唤醒其中一个等待的线程
			}
		}
	}

	/**
	 * 设置signal。如果有线程在等待，则标记为已获得信号，并唤醒一个等待的线程；否则留给下一次waitSignal()
	 */
	public void setSignal() {
		synchronized (signal) {
			if (this.isWaiting) {
				this.isSignalObtained = true;
			} else {
				this.isSignalPending = true;
			}

			// Same effect as notifySignal(false).
			signal.notify();
		}
	}

	public Object getAttachedData() {
		return attachedData;
	}

	public void setAttachedData(Object attachedData) {
		this.attachedData = attachedData;
	}

}
