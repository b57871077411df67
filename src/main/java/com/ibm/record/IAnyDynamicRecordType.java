package com.ibm.record;

/**
 * This interface is the base interface for
 * dynamic record types.
 * It provides a return type for containers of
 * the AnyDynamicRecordType to interact with
 * subsets of the class instances.
 *
 */
public interface IAnyDynamicRecordType extends IRecordType, IAnyComposedType {

  /**
   * addField
   *
   * Add a field to the type. The name of the field must be set to be
   * not empty and unique within this type.
   * The position of the field is calculated dynamically by the
   * type.
   *
   * Possible exceptions are:
   *
   * RecordFieldTypeNotValidException - if the field's type is not
   *  valid for this type
   * RecordFieldNameNotSetException - if the field's name is not valid
   * RecordFieldNameAlreadyExistsException - if a field with the same
   *  name already exists
   */
  public void addField(IAnyField field)
    throws
      RecordFieldTypeNotValidException,
      RecordFieldNameAlreadyExistsException,
      RecordFieldNameNotSetException;

  /**
   * addFieldAfter
   * 
   * Add a field to the type. The name of the referenced field must be set to be
   * not empty and defined within this type and the name of the new field
   * must be set to be not empty and unique within this type.
   * The position of the field is after the specified field.
   *
   * Possible exceptions are:
   *
   * RecordFieldTypeNotValidException - if the field's type is not
   *  valid for this type
   * RecordFieldNameNotSetException - if the field's name is not valid
   * RecordFieldNameAlreadyExistsException - if a field with the same
   *  name already exists
   * RecordFieldNotFoundException - if the reference field isn't
   *  in the record.
   */
  public void addFieldAfter(IAnyField field, String fieldName)
    throws
      RecordFieldTypeNotValidException,
      RecordFieldNotFoundException,
      RecordFieldNameAlreadyExistsException,
      RecordFieldNameNotSetException;

  /**
   * addFieldAsFirst
   * 
   * Add a field to the type. The name of the field must be set to be
   * not empty and unique within this type.
   * The position of the field is the first position.
   *
   * Possible exceptions are:
   *
   * RecordFieldTypeNotValidException - if the field's type is not
   *  valid for this type
   * RecordFieldNameNotSetException - if the field's name is not valid
   * RecordFieldNameAlreadyExistsException - if a field with the same
   *  name already exists
   */
  public void addFieldAsFirst(IAnyField field)
    throws
      RecordFieldTypeNotValidException,
      RecordFieldNameAlreadyExistsException,
      RecordFieldNameNotSetException;

  /**
   * fieldAt
   *
   * Returns the field with the given name.
   * 
   * Possible exceptions are:
   *
   * RecordFieldNotFoundException: if the field name wasn't found
   *
   */
  public IAnyField fieldAt(String name) throws RecordFieldNotFoundException;

  /**
   * fields
   * Returns a cursor for enumerating the field of the DynamicType.
   */
  public IFieldEnumeration fields();

  /**
   * getRecordAttributesClass
   * Returns the class of the RecordAttributes class that corresponds to this kind of record.
   */
  public Class getRecordAttributesClass();

  /**
   * removeField
   *
   * Removes a field by name from the DynamicType.
   *
   * Possible exceptions are:
   *
   * RecordFieldNotFoundException: if the field name wasn't found
   */
  public void removeField(String fieldName) throws RecordFieldNotFoundException;

  /**
   * renameField
   *
   * Renames the field named by the first argument to the name
   * given in the second argument.
   *
   * Exceptions that can be thrown by this method are:
   *
   * RecordFieldNotFoundException: if the field with the old name wasn't found.
   * RecordFieldNameAlreadyExistsException: if a field with the new name already exists.
   *
   */
  public void renameField(String oldName, String newName)
    throws RecordFieldNotFoundException, RecordFieldNameAlreadyExistsException;

  /**
   * replaceField
   *
   * Replace the field with the specified name with the field specified in
   * the second argument.  The field specified in the second argument must have
   * a name set, but this name, if it differs from the name of the field being
   * replaced in the first argument, must be a unique name within this type.
   *
   * Possible exceptions are:
   *
   * RecordFieldTypeNotValidException - if the type of field
   *  is not a valid type for this kind of type.
   * RecordFieldNotFoundException - if there isn't a field by the
   *  name in the first argument already in the type.
   */
  public void replaceField(String fieldName, IAnyField field)
    throws RecordFieldTypeNotValidException, RecordFieldNotFoundException;
}
