package com.syrorio.b2b.rt.properties;

import com.syrorio.b2b.rt.GNVXMLDocument;

import java.util.Enumeration;

/**
 * This interface contains the methods used for storing and retrieving a list of GNVXMLDocument objects.
 */
public interface IGNVXMLDocProperties
{
  /**
   * Returns an Enumeration of the XML Documents.
   * @return Enumeration all of the XML Documents used by the object.
   */
  public Enumeration getXMLDocuments();

  /**
   * Sets the XML Documents.
   * 
   * @param docs        GNVXMLDocument[] of the object's XML Documents.
   */
  public void setXMLDocuments( GNVXMLDocument[] docs );
  
  /**
   * Returns whether temporary XML Documents are allowed.
   */
  public boolean isTempDocumentsAllowed();
  
  /**
   * Gives the number of input XML Documents available.
   */
  public int getInputDocCount();
  
  /**
   * Gives an input XML Document.
   * @param index the index of the desired input XML Document
   */
  public GNVXMLDocument getInputDocument(int index);
  
  /**
   * Gives the number of output XML Documents available.
   */
  public int getOutputDocCount();
  
  /**
   * Gives an output XML Document.
   * @param index the index of the desired output XML Document
   */
  public GNVXMLDocument getOutputDocument(int index);

  /**
   * Gives the number of temporary XML Documents available.
   */
  public int getTempDocCount();
  
  /**
   * Gives a temporary XML Document.
   * @param index the index of the desired temporary XML Document
   */
  public GNVXMLDocument getTempDocument(int index);

  /**
   * Gives the document with the specified name.
   * @param name the name of the document to be retrieved
   */
  public GNVXMLDocument getDocument(String name); 
}
