package unnamed

import okio.*
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.WritableByteChannel
import java.nio.charset.Charset

/**
 * A sink that keeps an internal buffer and offers helpers for writing bytes, strings and numbers.
 */
interface BufferedSink : Sink, WritableByteChannel {

  /** Returns this sink's internal buffer. */
  val buffer: Buffer

  /** Returns this sink's internal buffer. */
  fun buffer(): Buffer

  /**
   * Moves exactly byteCount bytes out of source into this sink; source must hold at least that
   * many.
   */
  @Throws(IOException::class)
  override fun write(source: Buffer, byteCount: Long)

  /**
   * Removes all bytes from `source` and appends them to this sink. Returns the number of bytes read.
   */
  @Throws(IOException::class)
  fun writeAll(source: Source): Long

  /** Removes `byteCount` bytes from `source` and appends them to this sink. */
  @Throws(IOException::class)
  fun write(source: Source, byteCount: Long): BufferedSink

  /** Writes all bytes of `source` to this sink. */
  @Throws(IOException::class)
  fun write(source: ByteArray): BufferedSink

  /** Writes `byteCount` bytes of `source` starting at `offset` to this sink. */
  @Throws(IOException::class)
  fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink

  /** Encodes `string` as UTF-8 to this sink and returns `this`. */
  @Throws(IOException::class)
  fun writeUtf8(string: String): BufferedSink

  /**
   * Encodes the characters at `beginIndex` up to `endIndex` from `string` in UTF-8 and writes
   * it to this sink. Returns a reference to this sink.
   */
  @Throws(IOException::class)
  fun writeUtf8(string: String, beginIndex: Int, endIndex: Int): BufferedSink

  /** Writes the UTF-8 encoding of `codePoint` to this sink. */
  @Throws(IOException::class)
  fun writeUtf8CodePoint(codePoint: Int): BufferedSink

  /** Encodes `string` in `charset` to this sink and returns `this`. */
  @Throws(IOException::class)
  fun writeString(string: String, charset: Charset): BufferedSink

  /**
   * Encodes the characters at `beginIndex` up to `endIndex` from `string` in `charset`
   * and writes it to this sink. Returns a reference to this sink.
   */
  @Throws(IOException::class)
  fun writeString(string: String, beginIndex: Int, endIndex: Int, charset: Charset): BufferedSink

  /** Writes all bytes of `byteString` to this sink. */
  @Throws(IOException::class)
  fun write(byteString: ByteString): BufferedSink

  /** Writes `byteCount` bytes of `byteString` starting at `offset` to this sink. */
  @Throws(IOException::class)
  fun write(byteString: ByteString, offset: Int, byteCount: Int): BufferedSink

  /** Returns an output stream that writes to this sink. */
  fun outputStream(): OutputStream

  /**
   * Writes all buffered bytes to the underlying sink and then flushes it, unlike emit, which does
   * not flush.
   */
  @Throws(IOException::class)
  abstract override fun flush()

  /** Writes buffered data to the underlying sink. */
  @Throws(IOException::class)
  fun emit(): BufferedSink

  /** Writes all complete segments to the underlying sink. */
  @Throws(IOException::class)
  fun emitCompleteSegments(): BufferedSink

  /**
   * Pushes any remaining buffered bytes and releases the underlying sink; writing afterwards is
   * not expected to work.
   */
  @Throws(IOException::class)
  override fun close()

  /**
   * Shares the timeout of the sink this one wraps, so blocking writes are bounded by it.
   */
  override fun timeout(): Timeout

  /** Writes a byte to the sink. */
  @Throws(IOException::class)
  fun writeByte(b: Int): BufferedSink

  /** Writes two bytes containing `s`, in big endian (network) order. */
  @Throws(IOException::class)
  fun writeShort(s: Int): BufferedSink

  /** Writes two bytes containing `s`, in little endian order. */
  @Throws(IOException::class)
  fun writeShortLe(s: Int): BufferedSink

  /** Writes four bytes containing `i`, in big endian (network) order. */
  @Throws(IOException::class)
  fun writeInt(i: Int): BufferedSink

  /** Writes four bytes containing `i`, in little endian order. */
  @Throws(IOException::class)
  fun writeIntLe(i: Int): BufferedSink

  /** Writes eight bytes containing `v`, in big endian (network) order. */
  @Throws(IOException::class)
  fun writeLong(v: Long): BufferedSink

  /** Writes eight bytes containing `v`, in little endian order. */
  @Throws(IOException::class)
  fun writeLongLe(v: Long): BufferedSink

  /** Writes an integer formatted as a decimal integer to this sink. */
  @Throws(IOException::class)
  fun writeDecimalLong(v: Long): BufferedSink

  /** Writes an integer formatted as a hexadecimal string to this sink. */
  @Throws(IOException::class)
  fun writeHexadecimalUnsignedLong(v: Long): BufferedSink
}
