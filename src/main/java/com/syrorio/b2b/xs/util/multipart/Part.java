package com.syrorio.b2b.xs.util.multipart;

/**
 * One part of a multipart/form-data request: a form field (ParamPart) or an uploaded file
 * (FilePart).
 */
public abstract class Part
{
    private String msName;

    /**
     * Package-private, so parts are created only within this package.
     */
    Part(String name)
    {
        msName = name;
    }

    /** The name of the form field the part belongs to. */
    public String getName()
    {
        return msName;
    }

    /**
     * Subclasses override isFile or isParam; the base answers false to both.
     */
    public boolean isFile()
    {
        return false;
    }

    public boolean isParam()
    {
        return false;
    }
}
