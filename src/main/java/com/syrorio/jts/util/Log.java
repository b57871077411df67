package com.syrorio.jts.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Append-only log over one file. Records are either buffered in memory or written straight to the
 * file. Every sync leaves an EOF header (type 0, size 0) after the last record so readers know
 * where to stop. Backward reads seek to a record's LSN offset as its byte position.
 */
public class Log
{
   // #final
   private static final int LOGRECORD_EOF_TYPE = 0;
   /**
    * Together with the zero type these form the 8-byte EOF header. Type 0 is why insert() rejects
    * non-positive types.
    */
   private static final int LOGRECORD_EOF_SIZE = 0;
   private static final int LOG_DEF_BUFSIZE = 4096;

   private final File     _logFile;                // Log file abstraction
   private final LogLSN   _startLSN;
   private final long _startExtent;
   private final long _startOffset;
   private long _endOffset;

   private Mode           _mode;
   private RandomAccessFile _logRAF;
   private DataOutputStream _buffer;
   private ByteArrayOutputStream _bufferOS;

   private LogLSN         _prevLSN;
   private LogLSN         _currLSN;
   private LogLSN         _nextLSN;

   //-------------------------------------------------------------------
   // Log
   //-------------------------------------------------------------------
   /**
    * Constructor
    *
    * Build Log object and initialize all file information. An existing
    * log file is opened in read mode; otherwise a new log file is created
    * and opened in write mode.
    *
    * @param logFile File to use as log
    * @param length Max size of log
    * @exception LogException
    */
   public Log ( File logFile, long length)
   throws LogException
   {
      this( logFile, LogLSN.FIRST_LSN, length, false );
   }
   //-------------------------------------------------------------------
   // Log
   //-------------------------------------------------------------------
   /**
    * Constructor
    *
    * Build Log object and initialize all file information. An existing
    * log file is opened in read mode; otherwise a new log file is created
    * and opened in write mode.
    *
    * @param logFile File to use as log
    * @param length Max size of log
    * @param create
    * If true, a new log file is preallocated to length, and an existing
    * one must have exactly that length.
    * @exception LogException
    */
   public Log ( File logFile, long length, boolean create)
   throws LogException
   {
      this( logFile, LogLSN.FIRST_LSN, length, create );
   }
   //-------------------------------------------------------------------
   // Log
   //-------------------------------------------------------------------
   /**
    * Constructor
    *
    * Build Log object and initialize all file information. An existing
    * log file is opened in read mode; otherwise a new log file is created
    * and opened in write mode.
    *
    * @param logFile File to use as log
    * @param startLSN
    * Starting LSN (may be non zero if recycling a log)
    * @param length Max size of log
    * @param store
    * If true, a new log file is preallocated to length, and an existing
    * one must have exactly that length.
    * @exception LogException
    */
   public Log (File logFile,LogLSN startLSN,long length,boolean store)
	throws LogException
   {
      _logFile        = logFile;
      _startLSN       = startLSN;
      _startExtent    = _startLSN.extent();
      _startOffset    = _startLSN.offset();
      // Example: FIRST_LSN has offset 0, so a length of 4096 gives _endOffset 4096, one past the
      // last usable byte.
      _endOffset      = _startOffset + length;

      // reset() must come first: openForWrite ends in markEnd(), which reads _currLSN.
      reset();

      // An existing file is never opened for write here, even when store is true. store only
      // selects the length check or preallocation.
      if( logFile.exists() )
         openForRead(store);
      else
         openForWrite(store);
   }

   //-------------------------------------------------------------------
   // advanceCurrLSN
   //-------------------------------------------------------------------
   /**
    * advanceCurrLSN
    *
    * Set log record "current" LSN to next LSN. Set prev to curr and set
    * next to null. It is the caller's responsibility to compute the next
    * LSN.
    */
   private void advanceCurrLSN()
   {
      // Runs only after the record was output with the LSNs from computeNextLSN. Example: curr
      // (1,0) and a 40-byte record give next (1,40); after this call prev is (1,0) and curr is
      // (1,40).
      _prevLSN   = _currLSN;
      _currLSN   = _nextLSN;
      _nextLSN   = LogLSN.NULL_LSN;
   }
   //-------------------------------------------------------------------
   // close
   //-------------------------------------------------------------------
   /**
    * Close
    *
    * Close the log. No further logging operations will succeed.
    */
   public void close()
   throws LogException
   {
      try
      {
         // Buffered records not yet flushed are dropped, not written. Call flush() before close()
         // to keep them.
         _buffer = null;
         _bufferOS = null;
         // -- close the file
         if (_logRAF != null) _logRAF.close();
         _logRAF = null;
      }
      catch( IOException ioe )
         { throw new LogException(ioe,LogException.CLOSE_ERROR); }
   }
   //-------------------------------------------------------------------
   // computeNextLSN
   //-------------------------------------------------------------------
   /**
    * computeNextLSN
    *
    * Compute and assign the next LSN from the current LSN and the size
    * of the record.
    *
    * @param record LogRecord to be inserted
    */
   private void computeNextLSN( LogRecord record )
   {
      // -- obtain next LSN
      _nextLSN = new LogLSN(_currLSN.extent(),
      _currLSN.offset()+record.getSize() );
   }
   //-------------------------------------------------------------------
   // delete
   //-------------------------------------------------------------------
   /**
    * delete
    *
    * Delete the log file. Close the log, then delete.
    */
   public boolean delete()
   {
      // Close failures are ignored so the deletion is still attempted. The result is
      // File.delete()'s.
      try { close(); } catch(LogException le) {}
      return _logFile.delete();
   }
   //-------------------------------------------------------------------
   // flush
   //-------------------------------------------------------------------
   /**
    * flush
    *
    * Write the content of the buffer (if any) to the log. Reset the buffer.
    */
   public void flush()
   throws LogException
   {
      if( _buffer != null )
      {
         // Writes at the current file pointer without syncing or adding an EOF header. The buffer
         // is dropped even if the write fails.
         try
           { _logRAF.write(_bufferOS.toByteArray()); }
         catch(IOException ioe)
           { throw new LogException(ioe,LogException.LOG_WRITE_ERROR); }
         finally
         {
            _buffer = null;
            _bufferOS = null;
         }
      }
   }
   //-------------------------------------------------------------------
   // getMode
   //-------------------------------------------------------------------
   /**
    * getMode
    *
    * @return mode (write or read)
    */
   public Mode getMode()
   { return _mode; }
   //-------------------------------------------------------------------
   // getName
   //-------------------------------------------------------------------
   /**
    * getName
    *
    * @return the name of the log
    */
   public String getName()
   { return _logFile.getName(); }
   //-------------------------------------------------------------------
   // getRecords
   //-------------------------------------------------------------------
   /**
    * getRecords
    *
    * Obtain an enumeration of log records contained in this log.
    *
    * @param ascending
    * Enumeration direction, if ascending, starting point is beginning of
    * log, otherwise the last record.
    * @return Enumeration over all records within this log
    * @exception LogException if the log is not in READ mode
    */
   public Enumeration getRecords ( boolean ascending )
   throws LogException
   {
      if( _mode != Mode.READ_MODE )
         throw new LogException("log not in read mode",
            LogException.WRITE_MODE);

      // Reading starts at the current file position and consumes records. Once an EOF header is
      // met, _currLSN is null and further reads return null until the log is reopened.
      LogRecord first  = readRecord();
      // -- if not ascending, read until last
      if( ascending == false )
      {
         // Descending order needs the last record, so the whole log is read once. The enumerator
         // then moves backwards by seeking to each record's prev LSN.
         LogRecord last = first;
         while( first != null )
         {
            first = readRecord();
            if( first != null )
               last = first;
         }

         first = last;
      }

      return new LogEnumerator(first,ascending,_logRAF);
   }
   //-------------------------------------------------------------------
   // hasSpace
   //-------------------------------------------------------------------
   /**
    * hasSpace
    *
    * Determine if sufficient room is available in the log for the record
    * passed.
    *
    * @param record
    * LogRecord which we're interested in storing
    * @return true if possible to store the record, false if not
    */
   public boolean hasSpace( LogRecord record )
   {
      // Counts only the record, not the 8-byte EOF header. Example: _endOffset 4096 and current
      // offset 4000 accept a 96-byte record and reject a 97-byte one.
      return record.getSize() <= (_endOffset - _currLSN.offset());
   }
   //-------------------------------------------------------------------
   // insert
   //-------------------------------------------------------------------
   /**
    * insert
    *
    * Write a record to the log. Records with a type that is not positive
    * are rejected.
    *
    * @param record
    * LogRecord to be added to the log
    * @param immediate
    * if true, f_sync object to disk immediately
    * @throw LogException
    * exception with explanation upon failure
    */
   public void insert( LogRecord record,boolean immediate )
   throws LogException
   {
      // -- do not write a record if it is not useful
      if( record.getType() <= 0 )
         throw new LogException("invalid record type "+record.getType(),
            LogException.INVALID_TYPE);

      // Type 0 is the EOF header type, so a record of that type would end every later read.
      // Negative types are refused as well.
      insertRecord(record,immediate);
   }
   //-------------------------------------------------------------------
   // insertRecord
   //-------------------------------------------------------------------
   /**
    * insertRecord
    *
    * Write a record to the log. If not immediate, the record is buffered;
    * otherwise any buffered content and the record are written and synced.
    *
    * @param record
    * LogRecord to be added to the log
    * @param immediate
    * if true, f_sync object to disk immediately
    * @throw LogException
    * exception with explanation upon failure
    */
   private void insertRecord( LogRecord record,boolean immediate )
   throws LogException
   {
      // The error code READ_MODE names the mode the log is actually in.
      if( _mode != Mode.WRITE_MODE )
         throw new LogException("log not in write mode",
            LogException.READ_MODE);

      // -- can we store this ?
      if( hasSpace(record) == false )
         throw new LogException("no more space in log",
            LogException.LOG_FULL);

      // Buffered records get their LSNs now but reach the file only on flush() or the next
      // immediate insert.
      if( immediate == false )							// skip out quickly
         writeToBuffer( record );						// write but do not sync
      else
      {
         // -- if immediate and buffer content, insert it now
         if( _buffer != null )
         {
            // Buffered records hold earlier LSNs, so they must reach the file before this record
            // to keep file order equal to LSN order.
            try
              { _logRAF.write(_bufferOS.toByteArray()); }
            catch(IOException ioe)
              { throw new LogException(ioe,LogException.LOG_WRITE_ERROR); }
            finally
            {
               _buffer   = null;
               _bufferOS = null;
            }
         }

         // -- now the record (which will be synced)
         computeNextLSN(record);
         try
           { record.output(_logRAF,_prevLSN,_currLSN,_nextLSN); }
         catch(IOException ioe)
            { throw new LogException(ioe,LogException.LOG_WRITE_ERROR); }
         // Must follow output(): the record is written with prev, curr and next as they stood
         // before the advance.
         advanceCurrLSN();							// move the compute reference
         // The EOF header written by sync lands right after this record.
         sync();										// to the disk
      }
   }
   //-------------------------------------------------------------------
   // markEnd
   //-------------------------------------------------------------------
   /**
    * markEnd
    *
    * If room remains, write an end marker (EOF record header) at the
    * current position, sync the file to disk and restore the file pointer.
    */
   private void markEnd()
   throws LogException
   {
      try
      {
         // The position is saved so the next record overwrites the EOF header instead of following
         // it. The header takes 8 bytes and is written whenever at least 8 remain.
         long pos = _logRAF.getFilePointer();
         // -- skip the marker if there is no room
         if( ((_endOffset) - _currLSN.offset()) >= 8 )
         {
            // -- do not seek to save these writes
            _logRAF.writeInt(LOGRECORD_EOF_TYPE);
            _logRAF.writeInt(LOGRECORD_EOF_SIZE);
         }

         // f_sync entire file to disk
         _logRAF.getFD().sync();
         // The sync above forces the whole file, including earlier unsynced writes, to disk before
         // the pointer is restored.
         _logRAF.seek(pos);								// put back where we were
      }
      catch(SyncFailedException sfe)
         { throw new LogException(sfe,LogException.SYNC_FAILED); }
      catch(IOException ioe)
         { throw new LogException(ioe,LogException.LOG_WRITE_ERROR); }
   }
   //-------------------------------------------------------------------
   // openForRead
   //-------------------------------------------------------------------
   /**
    * openForRead
    *
    * Obtain a log reader for an existing log file
    *
    * @param preallocated
    * If true, the file must be exactly the length specified during the
    * construction of an instance of the Log class
    * @exception LogException
    */
   private void openForRead (boolean preallocated)
	   throws LogException
   {
      // -- open for reading
      long fileLen = 0;

      try
      {
         // Read-only: the file is neither created nor extended.
         _logRAF = new RandomAccessFile(_logFile,"r");
         fileLen = _logRAF.length();
      }
      catch( IOException ioe )
      {
         // Closes the half-open file. The IOException itself is not passed on.
         try { close(); } catch( Exception e ) { }
         throw new LogException("unable to open log file",
                                        LogException.UNABLE_TO_OPEN);
      }

      // Without preallocation the file's current length defines the end of the log.
      if( preallocated == false )
        _endOffset = _startOffset + (int)fileLen;
      else
      {	// -- check current length to declared
         // _endOffset includes the start offset, so with FIRST_LSN (offset 0) the file must be
         // exactly length bytes.
         if( fileLen != _endOffset )
         {
            try { close(); } catch( Exception e ) { }
			throw new LogException("pre existing log file with "+
			  "invalid "+fileLen+" != "+_endOffset+" length",
			  LogException.INVALID_LENGTH);
		 }
	  }

      _mode = Mode.READ_MODE;
   }
   //-------------------------------------------------------------------
   // openForWrite
   //-------------------------------------------------------------------
   /**
    * openForWrite
    *
    * Obtain a log writer for an existing or new log file
    *
    * @param preallocate
    * If true, the file will be exactly the length specified during the
    * construction of an instance of the Log class
    * @see java.io.RandomAccessFile
    * @exception LogException
    */
   private void openForWrite (boolean preallocate)
	   throws LogException
   {
      // -- create/set to entire length

      try
        { _logRAF = new RandomAccessFile(_logFile,"rw"); }
      catch( IOException ioe )
      {
         throw new LogException("unable to open log file",
            LogException.UNABLE_TO_OPEN);
      }

      // Mode "rw" creates a missing file and keeps an existing one's content. Writing starts at
      // position 0.
      if( preallocate )
      {
         try
           { _logRAF.setLength( _endOffset ); }
         catch( IOException ioe )
         {
            // A file that could not be sized is closed and removed; otherwise a later construction
            // would find it and take the read path.
            try { close(); } catch( Exception e ) { }
            try { _logFile.delete(); } catch( Exception e ) { }
            throw new LogException("unable set log file initial size",
                                         LogException.SETSIZE_ERROR);
         }
      }

      _mode = Mode.WRITE_MODE;

      // Writes an EOF header at position 0 when room allows, so a new log reads back as empty.
      markEnd();
   }
   //-------------------------------------------------------------------
   // reOpenForRead
   //-------------------------------------------------------------------
   /**
    * reOpenForRead
    *
    * Close and reopen the file for read
    *
    * @exception LogException
    */
   public void reOpenForRead()
   throws LogException
   {
      close();
      // Puts _currLSN back at the start LSN, so reading restarts at the first record.
      reset();
      // The length is taken from the file, so a preallocated log is not length-checked here.
      if( _logFile.exists() )
         openForRead(false);
      else
         throw new LogException("file does not exist",
            LogException.UNABLE_TO_OPEN);
   }
   //-------------------------------------------------------------------
   // reOpenForWrite
   //-------------------------------------------------------------------
   /**
    * reOpenForWrite
    *
    * Close and reopen the file for write
    *
    * @exception LogException
    */
   public void reOpenForWrite()
   throws LogException
   {
      close();
      // An existing file is reopened at position 0 with _currLSN at the start, so new records
      // overwrite old ones from the beginning.
      reset();
      // -- if file does not exist, no harm in creating it
      openForWrite(false);
   }
   //-------------------------------------------------------------------
   // readRecord
   //-------------------------------------------------------------------
   /**
    * readRecord
    *
    * Read the next LogRecord from the current file position.
    *
    * @return LogRecord instance or null if not available
    * @exception LogException
    */
   public LogRecord readRecord()
   throws LogException
   {
      // -- if no more records, return null
      if( _currLSN.isNull() )
         return null;

      // -- read in header and eventual body (if any)
      try
      {
         // -- fewer than 8 bytes left means no room for a header: end of log
         if( _logRAF.length() - _logRAF.getFilePointer() < 8 )
         {
            _currLSN  = LogLSN.NULL_LSN;
            _nextLSN  = LogLSN.NULL_LSN;
            return null;
         }
         // -- read in record header
         int type = _logRAF.readInt();
         // The 8-byte header (type, size) is read first. For a normal record both are passed on
         // because the header is already consumed.
         int size = _logRAF.readInt();
         // -- if it is the EOF, preset member data and return
         if( type == LOGRECORD_EOF_TYPE )
         {
            // Null LSNs mark the end: further readRecord() calls return null without touching the
            // file.
            _currLSN  = LogLSN.NULL_LSN;
            _nextLSN  = LogLSN.NULL_LSN;
            return null;
         }
         else
         {
            LogRecord record = new LogRecord(type,size);
            record.input(type,size,_logRAF);
            return record;
         }
      }
      catch( IOException ioe )
      {
         throw new LogException(ioe,LogException.LOG_READ_ERROR);
      }
   }
   //-------------------------------------------------------------------
   // reset
   //-------------------------------------------------------------------
   /**
    * reset
    *
    * Reset private members used for optimized operation.
    */
   private void reset()
   {
      _buffer   = null;
      _bufferOS = null;
      _prevLSN  = LogLSN.NULL_LSN;
      _currLSN  = _startLSN;
      // computeNextLSN() overwrites _nextLSN before any record is output.
      _nextLSN  = _currLSN;							// optimize code
   }
   //-------------------------------------------------------------------
   // setMode
   //-------------------------------------------------------------------
   /**
    * setMode
    *
    * Change log modes (can be read or write)
    *
    * @param newMode
    * specify new mode
    */
   public void setMode (Mode newMode)
   {
      // Only the flag changes; file access stays as opened. Use reOpenForRead() or
      // reOpenForWrite() to switch the file itself.
      _mode = newMode;
   }
   //-------------------------------------------------------------------
   // sync
   //-------------------------------------------------------------------
   /**
    * sync
    *
    * The log is in write mode and is required to sync current log to disk.
    */
   public void sync()
   throws LogException
   {
	// Does not write buffered records; flush() them first or they stay in memory.
	markEnd();
   }
   //-------------------------------------------------------------------
   // writeToBuffer
   //-------------------------------------------------------------------
   /**
    * writeToBuffer
    *
    * Write a log record into the in-memory buffer and advance the LSNs.
    *
    * @param record LogRecord instance to insert in log
    * @exception LogException
    */
   private void writeToBuffer( LogRecord record )
   throws LogException
   {
      // Created lazily and dropped after each flush, close or immediate insert.
      if( _buffer == null )
      {
         _bufferOS = new ByteArrayOutputStream();
         _buffer = new DataOutputStream(_bufferOS);
      }

      computeNextLSN( record );							// compute LSN
      try
        { record.output(_buffer,_prevLSN,_currLSN,_nextLSN); }
      catch( IOException ioe )
        { throw new LogException(ioe,LogException.LOG_WRITE_ERROR); }
      advanceCurrLSN();
   }
   // #inner
   public static final class Mode
   {
	  private int _mode;
	  private Mode(int mode)
	  {
		_mode = mode;
	  }
      /**
       * Modes are compared by identity. The private constructor keeps these two the only
       * instances.
       */
      public static final Mode READ_MODE	= new Mode(0);
      public static final Mode WRITE_MODE	= new Mode(1);
   }
   // #enumeration
   /**
    * LogEnumerator
    *
    * Internal class used to implement an Enumeration on log instances.
    */
   class LogEnumerator implements LogEnumeration
   {
      LogRecord           _currRecord;                  // record to be returned
      boolean             _ascending;                   // scroll direction
      /**
       * Shares the log's file pointer, so reading through the Log while enumerating also moves
       * this enumerator's position.
       */
      RandomAccessFile   _logRAF;

      LogEnumerator( LogRecord first,boolean ascending,RandomAccessFile _logRAF )
      {
         _currRecord = first;
         _ascending  = ascending;
         this._logRAF   = _logRAF;
      }
      // >
      // >Enumerator interface
      // >
      public boolean hasMoreElements()
      {
         return( _currRecord != null );
      }
      public Object nextElement()
      {
         if( _currRecord == null || _currRecord.getType() == LOGRECORD_EOF_TYPE )
            throw new NoSuchElementException();

         // The record to return is kept, then the following one is read ahead so hasMoreElements()
         // stays a null check.
         LogRecord mine = _currRecord;

         if( _ascending )
         {
            // Ascending reads continue at the file pointer, which readRecord() left just after the
            // first record.
            if( _currRecord.getNextLSN().isNull() )
               _currRecord = null;
         }
         else
         {
            if( _currRecord.getPrevLSN().isNull() )
               _currRecord = null;
            else
            {
               try
               {
                  // Descending order seeks to the prev LSN offset as a byte position.
                  _logRAF.seek(_currRecord.getPrevLSN().offset());
               }
               catch( Exception e )		// exceptions end the enumeration
               {
                  _currRecord = null;
               }
            }
         }

         if( _currRecord != null )
         {
            _currRecord = new LogRecord();
            try
            {
               _currRecord.input(_logRAF);
               if( _currRecord.getType() == LOGRECORD_EOF_TYPE )
                  _currRecord = null;
            }
            catch( Exception e )		// exceptions end the enumeration
            {
               // Any read error ends the enumeration rather than propagating.
               _currRecord = null;
            }
         }

         return(mine);
      }
   } // nested object Log.LogEnumerator
}
