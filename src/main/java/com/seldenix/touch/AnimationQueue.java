package com.seldenix.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Queue of animations to enqueue in order to enable sequential animations
 * when multiple animations are required.
 */
public class AnimationQueue {
	/**
	 * The queue of animations pending for being started
	 */
	private LinkedList<Pair<Long, ViewPropertyAnimator>> pendingAnimations;
	/**
	 * The list of listeners attached to animations
	 */
	private List<AnimationListener> listeners;
	/**
	 * The recycler view
	 */
	private RecyclerView recyclerView;
	/**
	 * Live mode flag, when set to true animations are polled directly
	 * from the pending animations
	 */
	private boolean liveMode;
	/**
	 * A flag that indicates whether an animation is currently playing or not
	 */
	private boolean animating;
	/**
	 * Queue runner, runs the sequential animations in the recycler view
	 */
	private QueueRunner runner;
	
	/**
	 * Default constructor of animation queue
	 * 
	 * @param recyclerView the recycler view context
	 * @param liveMode whether to poll animations directly from the pending
	 * animations, otherwise a copy of the pending animations is drained
	 */
	public AnimationQueue(RecyclerView recyclerView, boolean liveMode) {
		// Pairs hold a random reference id and the animator it identifies.
		this.pendingAnimations = new LinkedList<Pair<Long, ViewPropertyAnimator>>();
		this.listeners = new ArrayList<AnimationListener>();
		this.recyclerView = recyclerView;
		this.liveMode = liveMode;
		this.runner = new QueueRunner();
	}
	
	/**
	 * Queue a new animation. In live mode the queue runner is scheduled
	 * when no animation is currently running
	 * 
	 * @param animation a property animation
	 * @return the reference to the animation entry
	 */
	public long enqueue(ViewPropertyAnimator animation) {
		if (animation == null) {
			throw new IllegalArgumentException("The animation parameter is null!");
		}
		
		// Ids are random, not sequential, so two entries can in rare cases share an id.
		long referenceId = new Random().nextLong();
		this.pendingAnimations.add(new Pair<Long, ViewPropertyAnimator>(referenceId, animation));
		// Outside live mode nothing starts automatically; runner.schedule must be called
		// explicitly.
		if (liveMode && !animating) {
			runner.schedule();
		}
		return referenceId;
	}
	
	/**
	 * Add a new animation listener
	 * 
	 * @param listener an animation listener
	 */
	public void addListener(AnimationListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Queue runner, it runs the queued animations
	 */
	public class QueueRunner implements Runnable {
		/**
		 * Local queue is used only when live mode is off
		 */
		private LinkedList<Pair<Long, ViewPropertyAnimator>> localQueue;
		
		public QueueRunner() {
			this.localQueue = new LinkedList<Pair<Long, ViewPropertyAnimator>>();
		}
		
		/**
		 * Schedule a new task to run the animation queue
		 */
		public void schedule() {
			// Set before posting so further enqueues in live mode do not schedule a second runner.
			animating = true;
			if (!liveMode) {
				// Snapshots the pending list; enqueues made after this point are not played by
				// this run, and pendingAnimations is never drained in this mode.
				this.localQueue = (LinkedList<Pair<Long, ViewPropertyAnimator>>) pendingAnimations.clone();
			}
			recyclerView.post(this);
		}
		
		@Override
		public void run() {
			Pair<Long, ViewPropertyAnimator> currentAnimation = null;
			if (liveMode) {
				currentAnimation = AnimationQueue.this.pendingAnimations.poll();
			} else {
				// An empty queue leaves animating true, since no end callback will reset it.
				currentAnimation = this.localQueue.poll();
			}
			
			if (currentAnimation != null) {
				ViewPropertyAnimator animator = currentAnimation.second;
				final Pair<Long, ViewPropertyAnimator> current = currentAnimation;
				animator.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						for (AnimationListener listener : AnimationQueue.this.listeners) {
							listener.onStart(current.first);
						}
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						for (AnimationListener listener : AnimationQueue.this.listeners) {
							listener.onEnd(current.first);
						}
						
						// Chains the next animation only after this one ends, which keeps them
						// sequential.
						if (liveMode? pendingAnimations.isEmpty() : localQueue.isEmpty()) {
							animating = false;
						} else {
							recyclerView.post(QueueRunner.this);
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						// A cancel does not post the next animation; onAnimationEnd, which the
						// animator also calls after a cancel, does that.
						for (AnimationListener listener : AnimationQueue.this.listeners) {
							listener.onCancel(current.first);
						}
					}
				});
				animator.start();
			}
		}
	}
	
	/**
	 * Callback interface for animations
	 */
	public interface AnimationListener {
		public void onStart(long reference);
		public void onEnd(long reference);
		public void onCancel(long reference);
	}
}
