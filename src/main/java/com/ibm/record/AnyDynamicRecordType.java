/*
 * Keeps a record type's fields in an ordered dictionary keyed by field name, so dictionary order
 * is record order and names stay unique. Every add path runs checkNewField before touching the
 * dictionary, so a rejected field leaves the type unchanged. Every newRecord path calls the
 * subclass's pack before a DynamicRecord is built over the type, so field offsets are laid out
 * first. The WithBytes variants then give the record a zeroed buffer of its size and apply initial
 * values. Overloads taking addlParams ignore that argument and defer to the plain versions.
 */
package com.ibm.record;

import com.ibm.record.util.OrderedDictionary;
import java.io.Serializable;

/**
 * Base of record types that are built at run time: an ordered set of named fields, a packing
 * hint, and the DynamicRecord instances made from the type. Subclasses lay the fields out in
 * pack and name the record attributes class their records use.
 */
public abstract class AnyDynamicRecordType extends AnyType implements IAnyDynamicRecordType, Serializable
{
    static final long serialVersionUID = -8142407795032153622L;

    /** The fields, keyed by name, in record order. */
    protected OrderedDictionary dict_ = new OrderedDictionary();
    /** Largest alignment any field is given, in bytes. */
    protected int packingHint_;

    public AnyDynamicRecordType()
    {
        // With no hint given, the hint starts at 8.
        packingHint_ = 8;
    }

    public AnyDynamicRecordType(int packingHint)
    {
        packingHint_ = packingHint;
    }

    /**
     * Returns the name only once it is known to be set and unused, so callers use the result
     * directly as the dictionary key. It throws before any insert.
     */
    private String checkNewField(IAnyField field)
    {
        String name = field.getName();
        if (name == null)
            throw new RecordFieldNameNotSetException();
        if (dict_.containsKey(name))
            throw new RecordFieldNameAlreadyExistsException(name);
        return name;
    }

    public void addField(IAnyField field)
        throws RecordFieldTypeNotValidException, RecordFieldNameAlreadyExistsException, RecordFieldNameNotSetException
    {
        dict_.put(checkNewField(field), field);
    }

    public void addFieldAfter(IAnyField field, String fieldName)
        throws RecordFieldTypeNotValidException, RecordFieldNotFoundException,
               RecordFieldNameAlreadyExistsException, RecordFieldNameNotSetException
    {
        // The anchor is looked up first, so a missing anchor is reported even when the new field's
        // name is also bad. Example: with fields a, b, c, adding x after a finds index 0 and
        // inserts at 1, giving a, x, b, c.
        int index = dict_.indexOfKey(fieldName);
        if (index < 0)
            throw new RecordFieldNotFoundException(fieldName);
        dict_.insertAt(checkNewField(field), field, index + 1);
    }

    public void addFieldAsFirst(IAnyField field)
        throws RecordFieldTypeNotValidException, RecordFieldNameAlreadyExistsException, RecordFieldNameNotSetException
    {
        // Index 0 puts the new field ahead of every existing one.
        dict_.insertAt(checkNewField(field), field, 0);
    }

    /** A deep copy: the fields (and through them their types) are cloned too. */
    public Object clone()
    {
        AnyDynamicRecordType newType = (AnyDynamicRecordType) super.clone();
        // super.clone copies the dict_ reference. Without a new dictionary, the copy and the
        // original would share one field list, and adding to either would change both.
        newType.dict_ = new OrderedDictionary();
        for (int i = 0; i < dict_.size(); i++)
            newType.dict_.put(dict_.keyAt(i), ((IAnyField) dict_.elementAt(i)).clone());
        return newType;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof AnyDynamicRecordType) || !super.equals(obj))
            return false;
        AnyDynamicRecordType other = (AnyDynamicRecordType) obj;
        // The packing hint and field count are compared before any field, as quick rejections.
        if (packingHint_ != other.packingHint_ || dict_.size() != other.dict_.size())
            return false;
        for (int i = 0; i < dict_.size(); i++)
        {
            // The comparison is by position, so the same fields in another order make the types
            // unequal.
            if (!dict_.keyAt(i).equals(other.dict_.keyAt(i)) || !dict_.elementAt(i).equals(other.dict_.elementAt(i)))
                return false;
        }
        return true;
    }

    public IAnyField fieldAt(String name) throws RecordFieldNotFoundException
    {
        // A null name is reported as not found rather than looked up.
        IAnyField field = (name == null) ? null : (IAnyField) dict_.get(name);
        if (field == null)
            throw new RecordFieldNotFoundException(name);
        return field;
    }

    public IFieldEnumeration fields()
    {
        return new FieldEnumeration(dict_);
    }

    public int getPackingHint()
    {
        return packingHint_;
    }

    public abstract Class getRecordAttributesClass();

    public abstract void pack(int startingOffset);

    public void removeField(String fieldName) throws RecordFieldNotFoundException
    {
        // Called only for its exception, so removing an unknown name throws
        // RecordFieldNotFoundException instead of silently doing nothing.
        fieldAt(fieldName);
        dict_.remove(fieldName);
    }

    public void renameField(String oldName, String newName)
        throws RecordFieldNotFoundException, RecordFieldNameAlreadyExistsException
    {
        IAnyField field = fieldAt(oldName);
        // Checked after the old name is found. Renaming a field to its own name also throws here,
        // since that name is already a key.
        if (dict_.containsKey(newName))
            throw new RecordFieldNameAlreadyExistsException(newName);
        // Both the dictionary key and the field's own name change, so fieldAt and the field's
        // getName stay in step.
        dict_.rename(oldName, newName);
        field.setName(newName);
    }

    /** Puts another field in the place of the named one; the new field takes that name. */
    public void replaceField(String fieldName, IAnyField field)
        throws RecordFieldTypeNotValidException, RecordFieldNotFoundException
    {
        fieldAt(fieldName);
        // The name is set before storing, so the new field's name matches its key whatever it was
        // called before.
        field.setName(fieldName);
        dict_.put(fieldName, field);
    }

    public void setPackingHint(int packingHint)
    {
        // Zero and negative hints are rejected with the value as the message, and the stored hint
        // is left as it was.
        if (packingHint < 1)
            throw new IllegalArgumentException(Integer.toString(packingHint));
        int old = packingHint_;
        packingHint_ = packingHint;
        // Listeners are told only when change support exists; the old value was saved before
        // assignment so the event carries both values.
        if (changes_ != null)
            changes_.firePropertyChange("packingHint", Integer.valueOf(old), Integer.valueOf(packingHint));
    }

    public IRecord newRecord() throws RecordException
    {
        // Packing from offset 0 fixes the field offsets before the record is built over this type.
        pack(0);
        return new DynamicRecord(this);
    }

    public IRecord newRecord(IRecordAttributes attributes, int startingOffset, int alignmentOffset)
        throws RecordException
    {
        // The layout is packed against alignmentOffset rather than startingOffset; both are handed
        // on to the record.
        pack(alignmentOffset);
        return new DynamicRecord(this, attributes, startingOffset, alignmentOffset);
    }

    /** The extra parameters (an enclosing instance) are not needed by a DynamicRecord. */
    public IRecord newRecord(IRecordAttributes attributes, int startingOffset, int alignmentOffset, Object addlParams)
        throws RecordException
    {
        return newRecord(attributes, startingOffset, alignmentOffset);
    }

    public IRecord newRecord(Object addlParams) throws RecordException
    {
        return newRecord();
    }

    public IRecord newRecordWithBytes() throws RecordException
    {
        return withBytes(newRecord());
    }

    public IRecord newRecordWithBytes(IRecordAttributes attributes, int startingOffset, int alignmentOffset)
        throws RecordException
    {
        return withBytes(newRecord(attributes, startingOffset, alignmentOffset));
    }

    public IRecord newRecordWithBytes(IRecordAttributes attributes, int startingOffset, int alignmentOffset, Object addlParams)
        throws RecordException
    {
        return withBytes(newRecord(attributes, startingOffset, alignmentOffset, addlParams));
    }

    public IRecord newRecordWithBytes(Object addlParams) throws RecordException
    {
        return withBytes(newRecord(addlParams));
    }

    /** Gives a new record a zeroed buffer of its size and applies the fields' initial values. */
    private static IRecord withBytes(IRecord record) throws RecordException
    {
        // getSize is read after newRecord has packed the type, and Java fills the new array with
        // zeros. Initial values are applied only after setBytes, because they are written into
        // that buffer.
        record.setBytes(new byte[record.getSize()]);
        record.setInitialValues();
        return record;
    }
}
