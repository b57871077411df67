/*
 * Supplies default type metadata for record field types by reflecting over the runtime class of an
 * IAnyType and picking out its static accessor methods by name and parameter signature. Each
 * lookup gets the class's method descriptors from the Introspector, keeps the static methods that
 * pass a first filter, and then keeps those whose name and leading parameters match. The singular
 * lookups return a method only when exactly one candidate is left, and the plural lookups return
 * every candidate. Editors and parameter strings default to null, and the type-set fields are
 * plain state that their accessors read and write.
 */
package com.ibm.record;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.util.Enumeration;
import java.util.Vector;

public abstract class SimpleTypeInfo extends java.beans.SimpleBeanInfo
        implements ITypeInfo {
        private static String copyright = "(c) Copyright Sample Vendor 1998.";

        /**
         * Value reported by isTypeSetConstrained; it stays false after construction until
         * setTypeSetConstrained changes it.
         */
        protected boolean isConstrained_;

        public SimpleTypeInfo () {
                isConstrained_ = false;
        }

        /**
         * Type sets given to setTypeSet; null until then, so getTypeSet returns null on a new
         * instance.
         */
        protected ITypeSetInfo[] theTypeSets_ = null;


        /**
         * No editor by default, so callers get null here and from getInitialValueEditor unless a
         * subclass overrides them.
         */
        public java.beans.PropertyEditor getConstantValueEditor (IAnyType type) {

                return null;
        }


        public java.beans.PropertyEditor getInitialValueEditor (IAnyType type) {

                return null;
        }


        /**
         * Returns null here; getStaticConstantValueParmString and getStaticInitialValueParmString
         * both delegate to this method, so overriding it alone changes all three results.
         */
        public String getStaticAccessorParmString(IAnyType aType) {
                return null;
        }


        /**
         * Looks for a static method returning primitive boolean, named testConstantValue, whose
         * first three parameters are IRecord, int and Object; further trailing parameters are
         * allowed.
         */
        public java.lang.reflect.Method getStaticConstantValueMethod (IAnyType type) {

                BeanInfo info;

                try {
                        // A failure to introspect the type's class gives null, the same result as
                        // finding no match.
                        info =  Introspector.getBeanInfo(type.getClass());
                } catch  (IntrospectionException e) {
                        return null;
                }

                MethodDescriptor[] methods = info.getMethodDescriptors();

                java.lang.reflect.Method theMethod;
                // First pass: collects the static methods whose return type is boolean, before any
                // name is checked.
                Vector statics = new Vector();
                for (int i = 0 ; i < methods.length ; i++) {
                        theMethod = methods[i].getMethod();
                        if (java.lang.reflect.Modifier.isStatic(theMethod.getModifiers() )) {
                                Class retType = theMethod.getReturnType();
                                String typeName = retType.getName();
                                // The return type is compared by name, so only primitive boolean
                                // qualifies and a method returning Boolean is skipped.
                                if (typeName.equals("boolean")) {
                                        statics.addElement(theMethod);
                                }
                        }
                }

                if (statics.isEmpty()) {
                        return null;
                }

                // check for checkers if there is only one then assume it is the one.
                Vector checkers = new Vector();
                Enumeration cursor = statics.elements();
                while (cursor.hasMoreElements()) {
                        java.lang.reflect.Method method = (java.lang.reflect.Method) cursor.nextElement();
                        String name = method.getName();

                        if (name.equals("testConstantValue")) {
                                Class[] params = method.getParameterTypes();
                                if (params.length >= 3) {
                                        String name0 = params[0].getName();
                                        String name1 = params[1].getName();
                                        String name2 = params[2].getName();

                                        // Parameter types are matched by exact class name, so a
                                        // first parameter declared as a class implementing IRecord
                                        // does not count.
                                        if (params[0].isInterface() && name0.equals("com.ibm.record.IRecord")
                                                        && name1.equals("int") && name2.equals("java.lang.Object"))
                                                checkers.addElement(method);
                                }
                        }
                }
                // Zero candidates and several candidates both give null, since no single method
                // can be chosen; e.g. overloads taking (IRecord, int, Object) and (IRecord, int,
                // Object, String) rule each other out.
                if (checkers.isEmpty() || checkers.size() != 1) {
                        return null;
                }

                return (java.lang.reflect.Method)checkers.firstElement();
        }


        /**
         * Delegates to getStaticAccessorParmString, so it returns null unless that method is
         * overridden.
         */
        public String getStaticConstantValueParmString(IAnyType aType) {
                return getStaticAccessorParmString(aType);
        }


        /**
         * Accepts any static method whose name starts with "to" and whose first two parameters are
         * IRecord and int; the return type is not checked.
         */
        public java.lang.reflect.Method getStaticGetterMethod(IAnyType type) {

                BeanInfo info;

                try {
                        info =  Introspector.getBeanInfo(type.getClass());
                } catch  (IntrospectionException e) {
                        return null;
                }

                MethodDescriptor[] methods = info.getMethodDescriptors();

                java.lang.reflect.Method theMethod;
                Vector statics = new Vector();
                for (int i = 0 ; i < methods.length ; i++) {
                        theMethod = methods[i].getMethod();
                        if (java.lang.reflect.Modifier.isStatic(theMethod.getModifiers() )) {
                                // Unlike the other lookups, every static method goes on to the
                                // name check here, whatever it returns.
                                statics.addElement(theMethod);
                        }
                }

                if (statics.isEmpty()) {
                        return null;
                }

                // check for getters if there is only one then assume it is the one.
                Vector getters = new Vector();
                Enumeration cursor = statics.elements();
                while (cursor.hasMoreElements()) {
                        java.lang.reflect.Method method = (java.lang.reflect.Method) cursor.nextElement();
                        String name = method.getName();

                        if (name.startsWith("to")) {
                                Class[] params = method.getParameterTypes();
                                if (params.length >= 2) {
                                        String name0 = params[0].getName();
                                        String name1 = params[1].getName();

                                        if (params[0].isInterface() && name0.equals("com.ibm.record.IRecord") && name1.equals("int"))
                                                getters.addElement(method);
                                }
                        }
                }
                // If the class has both toShort(IRecord, int) and toInt(IRecord, int), this
                // returns null, while getStaticGetterMethods returns both.
                if (getters.isEmpty() || getters.size() != 1) {
                        return null;
                }

                return (java.lang.reflect.Method)getters.firstElement();
        }


        /**
         * Uses the same filters as getStaticGetterMethod but keeps every match; the array follows
         * the order of the introspected method descriptors.
         */
        public java.lang.reflect.Method[] getStaticGetterMethods(IAnyType type) {
                BeanInfo info;

                try {
                        info =  Introspector.getBeanInfo(type.getClass());
                } catch  (IntrospectionException e) {
                        return null;
                }

                MethodDescriptor[] methods = info.getMethodDescriptors();

                java.lang.reflect.Method theMethod;
                Vector statics = new Vector();
                for (int i = 0 ; i < methods.length ; i++) {
                        theMethod = methods[i].getMethod();
                        if (java.lang.reflect.Modifier.isStatic(theMethod.getModifiers() )) {
                                statics.addElement(theMethod);
                        }
                }

                if (statics.isEmpty()) {
                        return null;
                }

                Vector getters = new Vector();
                Enumeration cursor = statics.elements();

                while (cursor.hasMoreElements()) {
                        java.lang.reflect.Method method = (java.lang.reflect.Method) cursor.nextElement();
                        String name = method.getName();

                        if (name.startsWith("to")) {
                                Class[] params = method.getParameterTypes();
                                if (params.length >= 2) {
                                        String name0 = params[0].getName();
                                        String name1 = params[1].getName();

                                        if (params[0].isInterface() && name0.equals("com.ibm.record.IRecord") && name1.equals("int"))
                                                getters.addElement(method);
                                }
                        }
                }

                // No match gives null rather than an empty array, so callers must check for null
                // before reading the length.
                if (getters.isEmpty())
                        return null;

                // Copies the Vector into an array of exactly its size; i marks the next free slot.
                java.lang.reflect.Method[] methodArray = new java.lang.reflect.Method[getters.size()];
                int i = 0;
                Enumeration cursor1 = getters.elements();
                while (cursor1.hasMoreElements()) {
                        methodArray[i] = (java.lang.reflect.Method) cursor1.nextElement();
                        i++;
                }

                return methodArray;
        }


        /**
         * Looks for the static void method named fromInitialValue whose first three parameters are
         * IRecord, int and Object, and returns it only if it is the single match.
         */
        public java.lang.reflect.Method getStaticInitialValueMethod (IAnyType type) {
                BeanInfo info;

                try {
                        info =  Introspector.getBeanInfo(type.getClass());
                } catch  (IntrospectionException e) {
                        return null;
                }

                MethodDescriptor[] methods = info.getMethodDescriptors();

                java.lang.reflect.Method theMethod;
                Vector statics = new Vector();
                for (int i = 0 ; i < methods.length ; i++) {
                        theMethod = methods[i].getMethod();
                        if (java.lang.reflect.Modifier.isStatic(theMethod.getModifiers() )) {
                                Class retType = theMethod.getReturnType();
                                String typeName = retType.getName();
                                // Only a void return type is accepted, matched by its name as with
                                // the boolean check in getStaticConstantValueMethod.
                                if (typeName.equals("void")) {
                                        statics.addElement(theMethod);
                                }
                        }
                }

                if (statics.isEmpty()) {
                        return null;
                }

                // check for initializers if there is only one then assume it is the one.
                Vector initters = new Vector();
                Enumeration cursor = statics.elements();
                while (cursor.hasMoreElements()) {
                        java.lang.reflect.Method method = (java.lang.reflect.Method) cursor.nextElement();
                        String name = method.getName();
                        if (name.equals("fromInitialValue")) {
                                Class[] params = method.getParameterTypes();
                                if (params.length >= 3) {
                                        String name0 = params[0].getName();
                                        String name1 = params[1].getName();
                                        String name2 = params[2].getName();
                                        if (params[0].isInterface() && name0.equals("com.ibm.record.IRecord")
                                                        && name1.equals("int") && name2.equals("java.lang.Object"))
                                                initters.addElement(method);
                                }
                        }
                }

                // Overloads of fromInitialValue with extra trailing parameters also match, so any
                // such second overload makes the result null.
                if (initters.isEmpty() || initters.size() != 1) {
                        return null;
                }

                return (java.lang.reflect.Method)initters.firstElement();

        }


        /**
         * Delegates to the same method as getStaticConstantValueParmString, so both return the
         * same string for a given type.
         */
        public String getStaticInitialValueParmString(IAnyType aType) {
                return getStaticAccessorParmString(aType);
        }


        /**
         * Looks for a static void method whose name starts with "from" and that takes at least
         * three parameters, the first two being IRecord and int; the type of the third is not
         * checked.
         */
        public java.lang.reflect.Method getStaticSetterMethod(IAnyType type) {

                BeanInfo info;

                try {
                        info =  Introspector.getBeanInfo(type.getClass());
                } catch  (IntrospectionException e) {
                        return null;
                }

                MethodDescriptor[] methods = info.getMethodDescriptors();

                java.lang.reflect.Method theMethod;
                Vector statics = new Vector();
                for (int i = 0 ; i < methods.length ; i++) {
                        theMethod = methods[i].getMethod();
                        if (java.lang.reflect.Modifier.isStatic(theMethod.getModifiers() )) {
                                String name = theMethod.getName();
                                // fromInitialValue is left out first: it also starts with "from"
                                // and has a matching signature, so it would otherwise count as a
                                // second setter and force a null result.
                                if (!name.equals("fromInitialValue")) {
                                        Class retType = theMethod.getReturnType();
                                        String typeName = retType.getName();
                                        if (typeName.equals("void")) {
                                                statics.addElement(theMethod);
                                        }
                                }
                        }
                }

                if (statics.isEmpty()) {
                        return null;
                }

                // check for setters if there is only one then assume it is the one.
                Vector setters = new Vector();
                Enumeration cursor = statics.elements();
                while (cursor.hasMoreElements()) {
                        java.lang.reflect.Method method = (java.lang.reflect.Method) cursor.nextElement();
                        String name = method.getName();
                        if (name.startsWith("from")) {
                                Class[] params = method.getParameterTypes();
                                if (params.length >= 3) {
                                        String name0 = params[0].getName();
                                        String name1 = params[1].getName();
                                        if (params[0].isInterface() && name0.equals("com.ibm.record.IRecord") && name1.equals("int"))
                                                setters.addElement(method);
                                }
                        }
                }

                // As with the getters, two matches such as fromShort and fromInt make this return
                // null.
                if (setters.isEmpty() || setters.size() != 1) {
                        return null;
                }

                return (java.lang.reflect.Method)setters.firstElement();
        }


        /**
         * Applies the same exclusion and filters as getStaticSetterMethod but returns all matches,
         * or null when there are none.
         */
        public java.lang.reflect.Method[] getStaticSetterMethods(IAnyType type) {
                BeanInfo info;

                try {
                        info =  Introspector.getBeanInfo(type.getClass());
                } catch  (IntrospectionException e) {
                        return null;
                }

                MethodDescriptor[] methods = info.getMethodDescriptors();

                java.lang.reflect.Method theMethod;
                Vector statics = new Vector();
                for (int i = 0 ; i < methods.length ; i++) {
                        theMethod = methods[i].getMethod();
                        if (java.lang.reflect.Modifier.isStatic(theMethod.getModifiers() )) {
                                String name = theMethod.getName();
                                if (!name.equals("fromInitialValue")) {
                                        Class retType = theMethod.getReturnType();
                                        String typeName = retType.getName();
                                        if (typeName.equals("void")) {
                                                statics.addElement(theMethod);
                                        }
                                }
                        }
                }

                if (statics.isEmpty()) {
                        return null;
                }

                Vector setters = new Vector();
                Enumeration cursor = statics.elements();

                while (cursor.hasMoreElements()) {
                        java.lang.reflect.Method method = (java.lang.reflect.Method) cursor.nextElement();
                        String name = method.getName();
                        if (name.startsWith("from")) {
                                Class[] params = method.getParameterTypes();
                                if (params.length >= 3) {
                                        String name0 = params[0].getName();
                                        String name1 = params[1].getName();
                                        if (params[0].isInterface() && name0.equals("com.ibm.record.IRecord") && name1.equals("int"))
                                                setters.addElement(method);
                                }
                        }
                }

                if (setters.isEmpty())
                        return null;

                // Same copy into an array of exact size as in getStaticGetterMethods.
                java.lang.reflect.Method[] methodArray = new java.lang.reflect.Method[setters.size()];
                int i = 0;
                Enumeration cursor1 = setters.elements();
                while (cursor1.hasMoreElements()) {
                        methodArray[i] = (java.lang.reflect.Method) cursor1.nextElement();
                        i++;
                }

                return methodArray;
        }


        public ITypeSetInfo[] getTypeSet() {
                return theTypeSets_;
        }


        public boolean isTypeSetConstrained() {
                return isConstrained_;
        }


        /**
         * Stores the caller's array itself, so later changes to its elements show through
         * getTypeSet.
         */
        public void setTypeSet(ITypeSetInfo[] info) {
                theTypeSets_ = info;
        }


        /**
         * Only stores the flag; nothing in this class reads it except isTypeSetConstrained.
         */
        public void setTypeSetConstrained(boolean isConstrained) {
                isConstrained_ = isConstrained;
        }
}
