package com.cisco.config;

import com.cisco.io.NativeInputStream;
import com.cisco.util.Currency;

import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class implements the reader for the Cisco Native Object Serialisation
 * Protocol.
 * <p>
 * All primitive reads are delegated to the wrapped native input stream.</p>
 */
class ConfigNativeInputStream
	extends NativeInputStream
	implements ConfigNativeStreamConstants {

	private final NativeInputStream nin;
	private int recursive = 0;

	/**
	 * Not supported.
	 *
	 * @exception IllegalStateException
	 *               always.
	 */
	ConfigNativeInputStream() {
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Create an <code>ConfigNativeInputStream</code> from the specified
	 * <code>NativeInputStream</code> native object stream.
	 *
	 * @param in
	 *               the native object input stream.
	 */
	ConfigNativeInputStream(NativeInputStream in) {
		super(in);
		this.nin = in;
	}

	/**
	 * Read a Native byte.
	 *
	 * @return 
	 *             the byte value (-128..127).
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public byte readCHAR()
			throws IOException {
		return nin.readCHAR();
	}

	/**
	 * Read a Native unsigned byte.
	 *
	 * @return 
	 *             the unsigned byte value (0..255).
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public short readUCHAR()
			throws IOException {
		return nin.readUCHAR();
	}

	/**
	 * Read a Native short.
	 *
	 * @return 
	 *             the short value (-32768..32767).
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public short readSHORT()
			throws IOException {
		return nin.readSHORT();
	}

	/**
	 * Read a Native unsigned short.
	 *
	 * @return 
	 *             the unsigned short value (0..65535).
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public int readUSHORT()
			throws IOException {
		return nin.readUSHORT();
	}

	/**
	 * Read a Native int.
	 *
	 * @return 
	 *             the int value (-2147483648..2147483647).
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public int readINT()
			throws IOException {
		return nin.readINT();
	}

	/**
	 * Read a Native unsigned int.
	 *
	 * @return 
	 *             the unsigned int value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public int readUINT()
			throws IOException {
		return nin.readUINT();
	}

	/**
	 * Read a Native unsigned int as a long.
	 *
	 * @return 
	 *             the unsigned int value, expressed as a long.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public long readUINT_L()
			throws IOException {
		return nin.readUINT_L();
	}

	/**
	 * Read a Native <code>boolean</code> value.
	 *
	 * @return          
	 *             the next boolean value in the native data stream.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public boolean readBOOL()
			throws IOException {
		return nin.readBOOL();
	}

	/**
	 * Read a Native <code>Date</code> value.
	 *
	 * @return 
	 *             the Date value of the next time in the native data stream.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public Date readTIME()
			throws IOException {
		return nin.readTIME();
	}

	/**
	 * Read a Native <code>TimeZone</code> value.
	 *
	 * @return 
	 *             the <code>TimeZone</code> value of the next timezone in the 
	 *             native data stream.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public TimeZone readTZ()
			throws IOException {
		return nin.readTZ();
	}

	/**
	 * Read a Native <code>Locale</code> value.
	 *
	 * @return 
	 *             the <code>Locale</code> value of the next locale in the 
	 *             native data stream.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public Locale readLOCALE()
			throws IOException {
		return nin.readLOCALE();
	}

	/**
	 * Read a Native array of <code>Locale</code> values.
	 *
	 * @return 
	 *             the array of <code>Locale</code> values of the next 
	 *             locale in the native data stream.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public Locale[] readLOCALES()
			throws IOException {
		return nin.readLOCALES();
	}

	/**
	 * Read a String.
	 *
	 * @return 
	 *             the <code>String</code> value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public String readSTRING()
			throws IOException {
		return nin.readSTRING();
	}

	/**
	 * Read a UTF8 String.
	 *
	 * @return 
	 *             the <code>String</code> value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public String readUTF8STRING()
			throws IOException {
		return nin.readUTF8STRING();
	}

	/**
	 * Read an array of Strings.
	 *
	 * @return 
	 *             an <code>String</code> array.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public String[] readSTRINGS()
			throws IOException {
		return nin.readSTRINGS();
	}

	/**
	 * Read an array of UTF8 Strings.
	 *
	 * @return 
	 *             an <code>String</code> array.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public String[] readUTF8STRINGS()
			throws IOException {
		return nin.readUTF8STRINGS();
	}

	/**
	 * Read an array of unspecified bytes.
	 *
	 * @return 
	 *             an <code>byte</code> array.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public byte[] readUNSPEC()
			throws IOException {
		return nin.readUNSPEC();
	}

	/**
	 * Read a Native <code>Object</code> value.
	 * <p>
	 * The outermost object is framed by a stream header and a footer.</p>
	 *
	 * @return 
	 *             an <code>Object</code>.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 * @throws ClassNotFoundException 
	 *             if a class could not be found.
	 */
	public Object readOBJECT()
		throws IOException, ClassNotFoundException {
		try {
			recursive++;
			Object result;
			short tc;
			try {
				// read stream header
				if (recursive == 1) {
					if ((readSHORT() != 4001) || 
						(readSHORT() != 1)) {
						throw new StreamCorruptedException(
							"invalid stream header");
					}
				}
				// read block data header
				tc = readSHORT();
			}
			catch (EOFException eox) {
				throw new StreamCorruptedException(
					"unexpected EOF while reading block data header");
			}
			switch (tc) {
				case 0:
					// null class identifier?
					result = null;
				break;
				case 2574:
					// Java class 
					result = Class.forName(readUTF8STRING());
				break;
				case 2562:
					// Integer class
					result = readINT();
				break;
				case 2568:
					// Boolean class
					result = (readBOOL() ? Boolean.TRUE : Boolean.FALSE);
				break;
				case 2563:
					// Byte class
					result = new Byte(readCHAR());
				break;
				case 2569:
					// Char class
					result = readUTF8STRING().charAt(0);
				break;
				case 2564:
					// Short class
					result = readSHORT();
				break;
				case 2565:
					// Long class
					try {
						result = Long.valueOf(readSTRING());
					}
					catch (NumberFormatException e) {
						throw new StreamCorruptedException(e.getMessage());
					}
				break;
				case 2566:
					// Float class
					try {
						result = Float.valueOf(readSTRING());
					}
					catch (NumberFormatException e) {
						throw new StreamCorruptedException(e.getMessage());
					}
				break;
				case 2567:
					// Double class
					try {
						result = Double.valueOf(readSTRING());
					}
					catch (NumberFormatException e) {
						throw new StreamCorruptedException(e.getMessage());
					}
				break;
				case 2561:
					// String class
					result = readUTF8STRING();
				break;
				case 2573:
					// Currency class
					result = new Currency(readSTRING());
				break;
				case 2570:
					// Time
					result = readTIME();
				break;
				case 2571:
					// Timezone 
					result = readTZ();
				break;
				case 2572:
					// Locale class
					result = readLOCALE();
				break;
				case 4:
					// Unspecified 
					result = readUNSPEC();
				break;
				case 1:
					// Array of type Object
					int ac = readINT();
					Object arr[] = new Object[ac];
					for (int i = 0; i < ac; i++) {
						arr[i] = readOBJECT();
					}
					result = arr;
				break;
				case 3:
					// Array of type Int
					int ic = readINT();
					int ar[] = new int[ic];
					for (int i = 0; i < ic; i++) {
						ar[i] = readINT();
					}
					result = ar;
				break;
				case 2:
					// Array of type String
					result = readUTF8STRINGS();
				break;
				case 257:
					// Config Query class
					ConfigQuery cq = new ConfigQuery(this);
					cq.readObject(this);
					result = cq;
				break;
				case 258:
					// Config Schema class
					ConfigSchema cs = new ConfigSchema(this);
					cs.readObject(this);
					result = cs;
				break;
				case 259:
					// Config Schema Column class
					ConfigSchema.Column csc = new ConfigSchema.Column(this);
					csc.readObject(this);
					result = csc;
				break;
				case 5:
					// Config Schema Column class array
					ConfigSchema.Column cscs[] = 
						new ConfigSchema.Column[readINT()];
					for (int i = 0; i < cscs.length; i++) {
						cscs[i] = (ConfigSchema.Column)readOBJECT();
					}
					result = cscs;
				break;
				case 260:
					// Config Record Header class
					ConfigRecordHeader crh = new ConfigRecordHeader(this);
					crh.readObject(this);
					result = crh;
				break;
				case 261:
					// Config Import Record class
					ConfigImportRecord cir = new ConfigImportRecord(this);
					cir.readObject(this);
					result = cir;
				break;
				case 262:
					// Config Export Record class
					ConfigExportRecord cer = new ConfigExportRecord(this);
					cer.readObject(this);
					result = cer;
				break;
				default:
					// error
					throw new StreamCorruptedException(
						"unexpected class identifier: " + tc);
			}	
			// end the Block
			if (recursive == 1) {
				try {
					if (readSHORT() != 2977) {
						throw new StreamCorruptedException(
							"invalid stream header");
					}
				}
				catch (EOFException eox) {
					throw new StreamCorruptedException(
						"unexpected EOF while reading block data footer");
				}
			}
			return result;
		}
		finally {
			recursive--;
		}
	}

}
