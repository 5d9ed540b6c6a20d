package oracle.sysman.util.crypt;

/**
 * Hands out input in 8-byte blocks through getSet and collects output blocks in order through
 * putSet. The result is the same length as the input.
 */
class DataHolder
{
    private int nextGet     = 0;  // holds next pos for getSet()
    private int nextPut     = 0;  // holds next pos for putSet()
    private byte[] initialData; // holds complete input data
    private byte[] resultantData;
    private byte[] dataBlock; // used to get or put set
    private int datalength;

    /**
     * Constructor
     */
    public DataHolder(byte data[])
    {
        this.datalength = data.length;
        this.initialData = data;
        this.resultantData = new byte[(this.datalength)];
    }
    /**
     * This method creates a 8 byte block from data stream.
     *
     * @param none
     * @return 8 Byte array.
     */
    public byte[] getSet()
    {
        // Bytes after the last full block are never handed out.
        if (nextGet + 8 > datalength)
        {
            return null; // End of data
        }
        this.dataBlock = new byte[8]; // Returns 8 bytes to calling method
        int i = 0;
        while (i < 8)
        {
            dataBlock[i] = initialData[nextGet];
            i++;
            nextGet++;
        }
        return dataBlock;
    }
    /**
     * This method takes a 8 byte block and stores it in the resultant array
     * starting from the next free position.
     *
     * @param byte[] array of 8 bytes.
     * @return none
     */
    public void putSet(byte data[])
    {
        int i = 0;
        // Writing more in total than the input length throws ArrayIndexOutOfBoundsException. Slots
        // never written stay zero.
        while (i < data.length)
        {
            resultantData[nextPut] = data[i];
            i++;
            nextPut++;
        }
    }

    public byte[] getResult()
    {
      // Returns the internal array itself, not a copy.
      return resultantData;
    }
}
