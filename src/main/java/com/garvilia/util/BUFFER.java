package com.garvilia.util;

/**
   *  Default buffering scheme.  Does not do much if any efficiency optimizations.
   */
    public class BUFFER
    {
        static final boolean             DEBUG               = false;

        public byte[]                    Data;
        public int                       Len;

        public BUFFER(int Size)
        {
            Data = new byte[Size];
            Len = 0;
        }

        /**
         * Wraps the caller's array without copying; changes here are seen by the caller and the
         * reverse.
         */
        public BUFFER(byte[] Data, int Len)
        {
            this.Data = Data;
            this.Len  = Len;
        }

        /**
         * Add bytes from the source array to this buffer.  Increases size of buffer if
         * necessary.
         * @param Src   Source array to add
         * @param Extra  Amount of the source array to add
         * @param MC   MCTRACE of calling object.
         */
        public void Append(byte[] Src, int Extra, MCTRACE MC)
        {
            // Data.length is the capacity; only the first Len bytes are valid.
            if (GetBufferSize() >= Len + Extra)
            {
                // We have enough room to copy in the source
				System.arraycopy(Src, 0, Data, Len, Extra);
                Len += Extra;
            }
            else
            {
                // Not enough room, create a new array and copy in data.
                int          NewLen   = Len + Extra;
                byte[]       NewData  = new byte[NewLen];

                System.arraycopy(Data, 0, NewData, 0, Len);
				System.arraycopy(Src, 0, NewData, Len, Extra);

                Data = NewData;
                Len  = NewLen;
            }
        }

       /**
        * Return space allocated for work buffer.  Note, may be not be valid length of data
        * in this working buffer.
        */
        public int GetBufferSize()
        {
            return (Data.length);
        }

        public int GetLength()
        {
            return (Len);
        }

        /**
         * Remove indicated number of bytes from beginning of buffer
         * @param Amount  Amount of bytes to remove.
         * @param MC     MCTRACE of calling object
         */
        public void Remove(int Amount, MCTRACE MC)
        {
            // Asking to remove more than is held just empties the buffer, with no error.
            if (Amount >= Len)
            {
                // Removing all the data
                Len = 0;
            }
            else
            {
                // Copying data to the beginning of the buffer
                System.arraycopy(Data, Amount, Data, 0, Len - Amount);
                Len -= Amount;
            }
        }

        public String toString()
        {
            StringBuffer   S    = new StringBuffer("Len: ");

            S.append(Len);
            S.append("  Size: ");
            S.append(GetBufferSize());
            S.append(BASUTIL.DbgData(CONVERT.BytesToStr(Data, Len), false));

            return  (S.toString());
        }

} // BUFFER
