package media.source;

import java.util.Arrays;

import core.TrackGroup;

/**
 * An immutable array of {@link TrackGroup}s.
 */
public final class TrackGroupArray {

  /**
   * Shared zero-length instance; its length is 0 and indexOf on it always returns -1.
   */
  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  /**
   * The number of groups in the array. Greater than or equal to zero.
   */
  public final int length;

  public final TrackGroup[] formats;

  // Lazily initialized hashcode.
  public int cachedHashCode;

  public TrackGroupArray(TrackGroup... formats) {
    // The array is stored without copying; callers must not modify it afterwards, or the contents
    // and the cached hash drift apart.
    this.formats = formats;
    this.length = formats.length;
  }

  /**
   * Gets the group at the given index in the array.
   *
   * @param index The index of the group.
   * @return The group.
   */
  public TrackGroup getFormat(int index) {
    return formats[index];
  }

  /**
   * Returns the index of a group in the array. The group must be exactly equal (==) to one in the
   * array.
   *
   * @param format The group.
   * @return The index in the array, or -1 if the group was not found.
   */
  public int indexOf(TrackGroup format) {
    for (int i = 0; i < length; i++) {
      // Identity comparison: an equal but distinct group yields -1.
      if (formats[i] == format) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so an array whose hash really is 0 is rehashed on every call.
    if (cachedHashCode == 0) {
      cachedHashCode =
          Arrays.hashCode(formats);
    }
    return cachedHashCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || TrackGroupArray.class != obj.getClass()) {
      return false;
    }
    TrackGroupArray other = (TrackGroupArray) obj;
    return length == other.length && Arrays.equals(formats, other.formats);
  }

}
