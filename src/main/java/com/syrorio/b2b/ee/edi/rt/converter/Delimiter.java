package com.syrorio.b2b.ee.edi.rt.converter;

/**
 * This entity represents how we remember the delimiters for a given EDI stream.  At this point,
 * it's just a different way for me to say "implements Struct" (data only, no behavior).
 */
public class Delimiter {
  /**
   * Zero marks a delimiter that has not been set; the single-argument constructor leaves de, deg
   * and esc at zero.
   */
  public char de =0;
  public char deg =0;
  public char seg =0;
  public char esc = 0;

  /**
   * An ultra constructor for those of you who like to live on the edge (and
   *  those of you who have the reference enabled behavior turned off in your
   *  parser).
   * @param de This can be a character or the parsed reference (delimiter = $01)
   * @param deg This can be a character or the parsed reference (delimiter = $01)
   * @param seg This can be a character or the parsed reference (delimiter = $01)
   * @param esc This can be a character or the parsed reference (delimiter = $01)
   */
  public Delimiter(char de, char deg, char seg, char esc) {
    this.de = de;
    this.deg= deg;
    this.seg= seg;
    this.esc= esc;
  }
  /**
   * Sets only the segment delimiter, for formats that separate records by one character such as a
   * newline.
   */
  public Delimiter(char seg) {
    this.seg = seg;
  }
}
