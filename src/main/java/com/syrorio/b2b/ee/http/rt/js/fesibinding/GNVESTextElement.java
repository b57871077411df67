/*
 * Exposes a text form field to the FESI script engine, keeping its initial "value" attribute as a
 * default value that scripts can read back as a string or replace.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Interpreter.Evaluator;

import org.w3c.dom.Element;

public class GNVESTextElement extends GNVESFormElement
{
  private static final String id = "textelement";
  private String msDefaultValue;

  public GNVESTextElement( Evaluator evaluator, Element element, GNVESForm formObj )
  {
    super( evaluator, element, formObj );
    // Under the DOM contract, getAttribute gives an empty string rather than null when the
    // attribute is absent.
    msDefaultValue = element.getAttribute( "value" );
  }

  public Object getObject()
  {
    return id;
  }

  public ESValue getDefaultValue()
  {
    return new ESString(msDefaultValue);
  }

  public void setDefaultValue( String defaultValue )
  {
    msDefaultValue = defaultValue;
  }

  public void select()
  {
  }
}
