package com.syrorio.b2b.ee.jdbc.rt;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides wrapper functions which internally determines the handling of the statements
 */
public class GNVProcessBatch {

    private GNVJDBCComponent mComponent = null; //Stores the component which uses the batch statement processing
    private StatementType mBatchType = null;// Stores the mode of batch processing
    private boolean mbStartBatch = false;   //Shows if the batch is started
    private boolean mbBatchSupported = false; //checks whether batch is supported by the JDBC driver or not
    private Vector mPreparedStatements = null;// Stores list of preparedStatements
    private Statement mBatchStatement = null; //Issues a normal statement
    
      /*
       * Inner class defines the modes of batch processing.
       * <p> The mechanism follows an enumeration approach 
       */
    public static class StatementType {
        private int miType;

        private StatementType(int aiType) {
            miType = aiType;
        }

        public static final StatementType PROCESS_BATCH_AS_ENCOUNTERED = new StatementType(1);
        public static final StatementType PROCESS_BATCH_AS_STATEMENT = new StatementType(2);

        /**
         * This overloads equals rather than overriding equals(Object), so comparing against an
         * Object or using a collection lookup falls back to identity. A null argument throws
         * NullPointerException.
         */
        public boolean equals(StatementType astType) {
            if (miType == astType.miType)
                return true;
            return false;
        }

    }
    
    /**
     * Gets the processing mode of batch operation.
     * @return batch processing mode
     */
    public StatementType getBatchType() {
        return mBatchType;
    }
    
    /**
     * Checks whether the implicitly called start batch has been executed or not .
     * @return <i>true</i> batch is started or 
     * <i>false</> batch isn't started
     */
    public boolean isBatchStarted() {
        return mbStartBatch;
    }
    
    /**
     * Checks whether the driver supports batching operations.
     * @return <i>true</i> batch operations supported 
     * <i>false</i> batch operations not supported
     */
    public boolean isBatchSupported() {
        return mbBatchSupported;
    }

    /**
     * Initializes the default values and determines whether creates a statement or 
     * returns an exception if batch operations aren't supported by the driver
     * @param abBatchType is the type of the batch process
     * @param aJDBCComponent is the actual component 
     * @throws Batch not supported exception if driver doesn't
     * support batch processing 
     */
    public GNVProcessBatch(StatementType abBatchType, GNVJDBCComponent aJDBCComponent)
                                 throws Exception {
        try {
            mBatchStatement = aJDBCComponent.getConnection().createStatement();
            // clearBatch is used as a probe: a driver without batch support throws here, and
            // construction then fails with rtJDBC000206.
            mBatchStatement.clearBatch();    //Checks batch operation is supported or not
            mbBatchSupported = true; 
            // The prepared-statement list exists only in encountered mode; adding a
            // PreparedStatement in statement mode throws NullPointerException.
            if (mbBatchSupported &&
                              abBatchType.equals(StatementType.PROCESS_BATCH_AS_ENCOUNTERED))
                  mPreparedStatements = new Vector(); //Statements are maintained only
                                                      //if the implicit batch reference is one of the 
                                                      //statements being processed
                mBatchType = abBatchType;
        } catch (Exception e) {
            System.out.println("Batch operation not supported"); 
            mbBatchSupported = false;
            throw new GNVJDBCException("rtJDBC000206", e);
        }
    }

    /**
     * Implicitly called by the runtime for the first time implying the beginning of the 
     * new batch operation
     */
    public void startBatch() {
        if (mbBatchSupported) {
            mbStartBatch = true;
        }
    }

    /**
     * Adds a normal SQL statement to the batch statement.
     * @param inSQL is the String defining the normal statement
     * @throws Batch not supported/ implicit start batch not executed 
     * based on the mode of batch processing
     */
    public void addToBatch(String inSQL) throws SQLException, GNVJDBCException {
        if (isBatchStarted()) {
            
            if (inSQL != null) {
                if (mBatchType.equals(StatementType.PROCESS_BATCH_AS_ENCOUNTERED))
                    mPreparedStatements.add(inSQL);
                else
                    mBatchStatement.addBatch(inSQL);
           }            
        } else
            throw new GNVJDBCException("rtJDBC000207");

    }

    /**
     * Adds the current parameter set of a prepared statement to its batch and
     * keeps the statement in the list of prepared statements.
     * @param inPrepStatement in the order that needs processing
     * @throws Batch not supported/ implicit start batch not executed 
     * based on the mode of batch processing
     */
    public void addToBatch(PreparedStatement inPrepStatement) 
             throws SQLException, GNVJDBCException {
        
        if (isBatchStarted()) {
                // Each statement is kept once, in first-added order; that order is the order
                // executeBatch runs them in.
                if (!mPreparedStatements.contains(inPrepStatement))
                           mPreparedStatements.add(inPrepStatement);
            inPrepStatement.addBatch();
        } else
             throw new GNVJDBCException("rtJDBC000207");
        
    }

    /**
     * Starts off the process of batch execution. As the order of the 
     * statements is very important to be able
     * to get the expected results, the batch will be processed
     * according to the mode selected by the user. 
     * <p> The modes are: <ul> 
     *                    <li>Statements processed as statements are encountered</li>
     *                    <li>All the normal statements are batched and then sent to 
     *                        the database for the execution</li>
     *                    </ul>
     */
    public void executeBatch() throws SQLException, GNVJDBCException {
        
        if (isBatchStarted()) {
            // Both branches close the shared statement, so the object cannot run a second batch
            // after executeBatch or discardBatch.
            if (mBatchType.equals(StatementType.PROCESS_BATCH_AS_STATEMENT)) {
               // Process the batch as a whole
                 mBatchStatement.executeBatch();
                 mBatchStatement.clearBatch();
                 mBatchStatement.close();
            }
            if (mBatchType.equals(StatementType.PROCESS_BATCH_AS_ENCOUNTERED)) {
               // Process the batch in the order in which the statements 
               // are encountered and processed with in the batch operation
               PreparedStatement lPrepStatement = null;    
         
               // In encountered mode plain SQL and prepared statement batches run in the order
               // they were first added; plain SQL before a prepared statement runs before it.
               Iterator itr = mPreparedStatements.iterator();       
               while (itr.hasNext()) {
                    Object lobj = itr.next();
                    if (lobj instanceof String) {
                        mBatchStatement.addBatch((String)lobj);
                        continue;
                    }
                    mBatchStatement.executeBatch();
                    mBatchStatement.clearBatch();
                    lPrepStatement = (PreparedStatement)lobj;
                    lPrepStatement.executeBatch();
                    lPrepStatement.clearBatch();
               }    
               mBatchStatement.executeBatch();
               mBatchStatement.clearBatch();
               mBatchStatement.close();
            }
        } else {
            // Calling this without a started batch still resets the flag before it throws
            // rtJDBC000203.
            mbStartBatch = false;
            throw new GNVJDBCException("rtJDBC000203");
        }

    }

    /**
     * Executes the batch, then sets the started batch flag to false and allows
     * any new operations on database processing.
     */
    public void endBatch() throws SQLException, GNVJDBCException {
        // If executeBatch throws, the started flag stays set, so the caller can still discard the
        // batch.
        executeBatch();
        mbStartBatch = false;
    }

    /**
     * Discards the batch operation and sets the started batch flag to false 
     * by allowing any new batch operation to be performed.
     */
    public void discardBatch() throws SQLException, GNVJDBCException {
        
        if (isBatchStarted()) {
            if (mBatchType.equals(StatementType.PROCESS_BATCH_AS_STATEMENT)) {    
               mBatchStatement.clearBatch(); 
               mBatchStatement.close();
            }
            if (mBatchType.equals(StatementType.PROCESS_BATCH_AS_ENCOUNTERED)) {
                Iterator aItr = mPreparedStatements.iterator();
                while (aItr.hasNext()) {    
                    Object lobj= aItr.next();
                    // The list also holds plain SQL strings in encountered mode; these are skipped.
                    // The statements are cleared but not closed, because they are owned
                    // by the caller.
                    if (lobj instanceof PreparedStatement) {
                        PreparedStatement lPrepStatement = (PreparedStatement)lobj;
                        lPrepStatement.clearBatch();
                    }
                }
                 mBatchStatement.clearBatch(); 
                 mBatchStatement.close();
            }
            mbStartBatch = false;
        } else {
            mbStartBatch = false;
            throw new GNVJDBCException("rtJDBC000204");
        }

    }

}
