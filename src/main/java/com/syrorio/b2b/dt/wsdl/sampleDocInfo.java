/*
 * Carries the settings and result for one message part's sample XML: the part name, sample text,
 * category, template, two flags for creating a sample and validating against the schema, and the
 * built DOM document. The constructor fills the four strings, and the getters and setters then
 * read and replace single fields.
 */
package com.syrorio.b2b.dt.wsdl;

import org.w3c.dom.Document;

class sampleDocInfo
{
    //msSample - sample XML
    //msCategory - category
    //msTemplate - template
    //msPartName - MessageType Part Name
    //mbCreateASample - whether create sample result
    //mDoc - sample doc
    //mbValidation - do validation against the schema or not
    //msPartElementType - schema part element type
    String msSample;
    String msCategory;
    String msTemplate;
    String msPartName;
    boolean mbCreateASample;
    /**
     * Starts as null, and getDocument returns null until setDocument has been called.
     */
    Document mDoc;
    boolean mbValidation;
    String msPartElementType;

    sampleDocInfo(String partName,
                  String sSample,
                  String sCategory,
                  String sTemplate)

    {
        msPartName = partName;
        msSample = sSample;
        msCategory = sCategory;
        msTemplate = sTemplate;
        // Both flags start true, so a new instance asks for a sample and for validation unless a
        // setter turns them off.
        mbCreateASample = true;
        mbValidation = true;
    }

    String getSample()
    {
        return msSample;
    }

    String getCategory()
    {
        return msCategory;
    }

    String getTemplate()
    {
        return msTemplate;
    }

    boolean getCreateASample()
    {
        return mbCreateASample;
    }

    String getPartName()
    {
        return msPartName;
    }

    Document getDocument()
    {
        return mDoc;
    }

    boolean getValidation()
    {
        return mbValidation;
    }

    /**
     * None of the setters check their input, so a null stored here is later returned unchanged by
     * the matching getter.
     */
    void setSample(String sSample)
    {
        msSample = sSample;
    }

    void setCategory(String sCategory)
    {
        msCategory = sCategory;
    }

    void setTemplate(String sTemplate)
    {
        msTemplate = sTemplate;
    }

    void setCreateASample(boolean mb)
    {
        mbCreateASample = mb;
    }

    void setDocument(Document doc)
    {
        mDoc = doc;
    }

    void setValidation(boolean mb)
    {
        mbValidation = mb;
    }

}
