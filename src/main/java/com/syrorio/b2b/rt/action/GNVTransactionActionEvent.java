package com.syrorio.b2b.rt.action;

/**
 * Event passed to the component before and after a transaction action runs; type and source are
 * fixed at creation.
 */
public class GNVTransactionActionEvent {

  /**
   * When a transaction action fires an event with this sequence the event is
   * just prior to performing the transaction operation on the transaction
   * action type (begin, commit or rollback).
   */
  public static final int BEFORE = 0;

  /**
   * When a transaction action fires an event with this sequence the event is
   * after performing the transaction operation on the transaction action
   * type (begin, commit or rollback).
   */
  public static final int AFTER = 1;

  private int miTransactionType;
  /**
   * This is the only mutable field, so that one event instance can serve for both BEFORE and
   * AFTER.
   */
  private int miEventSequence;
  private GNVTransactionAction mSource;

  /**
   * theTransactionType is one of the GNVTransactionAction type constants, and theEventSequence is
   * BEFORE or AFTER; neither is checked.
   */
  public GNVTransactionActionEvent(GNVTransactionAction theSource, int theTransactionType, int theEventSequence) {
    this.mSource = theSource;
    this.miTransactionType = theTransactionType;
    this.miEventSequence = theEventSequence;
  }

  /**
   * Set the sequence according to AFTER or BEFORE these are described at the
   * top of the class.
   * 
   * @param theEventSequence
   */
  public void setEventSequence(int theEventSequence) {
    miEventSequence = theEventSequence;
  }

  /**
   * This will return the transaction action type as described in the
   * GNVTransactionAction class.
   * 
   * @return TransactionAction type (begin, commit, rollback)
   */
  public int getTransactionEventType() {
    return this.miTransactionType;
  }

  /**
   * Event sequencing according to AFTER or BEFORE these are described at the
   * top of the class.
   * 
   * @return BEFORE or AFTER
   */
  public int getEventSequence() {
    return miEventSequence;
  }

  /**
   * Getting the action that is firing off the event.
   * 
   * @return The action that is firing the event.
   */
  public GNVTransactionAction getTransactionSource() {
    return mSource;
  }

}
