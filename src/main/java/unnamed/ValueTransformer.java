/*
 * Groups static helpers that each throw a specific exception with a message assembled from their
 * arguments, plus a Transformer and Mapper whose apply picks a conversion by kind. None of the
 * helpers return normally; two of them rethrow checked exceptions without a throws clause by
 * passing them through sneakyThrow.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.PreferenceUtils;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.internal.play_billing.zzfq;
import com.google.common.base.VerifyException;
import com.google.firebase.components.DependencyException;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.gson.JsonSyntaxException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

public final class ValueTransformer implements Transformer, Mapper {

  public final int kind;

  public ValueTransformer(int kind) {
    this.kind = kind;
  }

  public static void throwNoSuchElement() { throw new NoSuchElementException(); }

  /**
   * The int only sets the builder's initial capacity; the message is remaining followed by index,
   * so remaining "count " and index 5 give "count 5".
   */
  public static void throwIllegalArgumentAt(int needed, int index, Object remaining) { throw new IllegalArgumentException((new StringBuilder(needed)).append(remaining).append(index).toString()); }

  /**
   * Message example: index 3 and key "id" give "Source subfield 3 is present but null: id"; a null
   * key throws NullPointerException instead.
   */
  public static void throwNullSubfield(int index, Object key) { throw new IllegalStateException((new StringBuilder(77)).append("Source subfield ").append(index).append(" is present but null: ").append(key.toString()).toString()); }

  public static void throwIllegalArgumentConcat(Object s1, Object s2, Object s3)
  {
    // Null parts become the text null, so s1 "a", s2 null and s3 "b" give "anullb".
    throw new IllegalArgumentException("" + s1 + s2 + s3);
  }

  public static void throwIllegalState(Object value, String message) { throw new IllegalStateException((new StringBuilder(message)).append(value).toString()); }

  /**
   * Message order is message, then length, key and total, with no separators.
   */
  public static void throwJsonSyntax(Object key, String message, int length, Object total) { throw new JsonSyntaxException((new StringBuilder(message)).append(length).append(key).append(total).toString()); }

  public static void throwNullPointer(String message) { throw new NullPointerException(message); }

  public static void throwDependency(String message, Object first, Object second) { throw new DependencyException((new StringBuilder(message)).append(first).append(second).toString()); }

  public static void throwRuntimeWithCause(String message, Object key, Throwable cause) { throw new RuntimeException((new StringBuilder(message)).append(key).toString(), cause); }

  public static void throwIllegalStateFromBuilder(StringBuilder sb, Object value) {
    // The caller's builder is modified before the throw.
    sb.append(value);
    throw new IllegalStateException(sb.toString());
  }

  public static void throwIllegalArgumentFromBuilder(StringBuilder sb, Object a, Object b) {
    sb.append(a);
    sb.append(b);
    throw new IllegalArgumentException(sb.toString());
  }

  public static void throwRuntime(Throwable cause) { throw new RuntimeException(cause); }

  public static void throwIllegalArgument() { throw new IllegalArgumentException(); }

  public static void throwIllegalStateMessage(Object value, String message) { throw new IllegalStateException((new StringBuilder(message)).append(value).toString()); }

  public static void throwVerifyException(String message) { throw new VerifyException(message); }

  public static void throwIllegalArgumentMessage(String message, Object a, Object b) { throw new IllegalArgumentException((new StringBuilder(message)).append(a).append(b).toString()); }

  public static void throwClassCast() { throw new ClassCastException(); }

  public static void throwIllegalArgumentPrefixed(Object key, String message) { throw new IllegalArgumentException((new StringBuilder(message)).append(key).toString()); }

  public static void throwUncheckedMessage(String message) {
    try {
      // Thrown and caught at once only so the Throwable can be handed to sneakyThrow.
      throw new zzfq(message);
    } catch (Throwable thrown) {
      // The throw keyword is needed only for the compiler; sneakyThrow itself always throws.
      throw sneakyThrow(thrown);
    }
  }

  public static void throwIllegalStatePrefixed(Object key, String message)
  {
    throw new IllegalStateException((new StringBuilder(message)).append(key).toString());
  }

  public static void throwIOExceptionUnchecked(String message) {
    try {
      throw new IOException(message);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Unlike the other helpers, this one declares its checked exception.
   */
  public static void throwFileNotFound(Object key, String message) throws FileNotFoundException { throw new FileNotFoundException((new StringBuilder(message)).append(key).toString()); }

  @Override
  public Object apply(Object value) {
    // Kind 4 serializes the event extension to bytes, kind 6 passes a Long to PreferenceUtils.a,
    // and every other kind passes a List to WorkSpec.a; a value of the wrong type fails the cast.
    switch (kind) {
      case 4:
        return ((MessagingClientEventExtension) value).toByteArray();
      case 6:
        return PreferenceUtils.a((Long) value);
      default:
        return WorkSpec.a((List) value);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original exception propagates unchanged with no
    // ClassCastException.
    throw (T) thrown;
  }
}
