/*
 * Repeats the child action list either over every detail row of a group's cursor or over every
 * group row, depending on isRepeatDetailedRecord. buildAndProcessGroup looks up the group info
 * named by msRepeatVia and builds and processes a GNVGroupObject only when the group info holds
 * none. apply binds a script group element (FESI or Rhino, per GNVXObject.evaluateViaRhino) under
 * the group name, stores it on the cursor, and filters rows with the where clause. Its finally
 * block clears the group info's object so the next run rebuilds it. tempApplyGroup sets up only
 * the first row, and the two aggregate methods walk every detail row and then put the cursor back
 * on its starting detail row.
 */
package com.syrorio.b2b.rt.action;

import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVAggregateEvaluator;
import com.syrorio.b2b.rt.GNVAggregateValue;
import com.syrorio.b2b.rt.GNVCursor;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVGroupInfo;
import com.syrorio.b2b.rt.GNVGroupObject;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.IGNVJSGroupElement;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNodeList;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoGroupElement;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNodeList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds the group object and the current group row index for the duration of a run; the script
 * group element reads them back through getGroupNode, getNode and getCurrentProcessingRow.
 */
public class  GNVGroupRepeatAction extends GNVRepeatAction {
  /**
   * Group whose cursor every run and aggregate reads; it is set by buildAndProcessGroup and shared
   * by reference with copies made through the copy constructor.
   */
  GNVGroupObject mGroupObject;
  /**
   * Index of the group row being processed, set before the where clause is tested, so a skipped
   * row still updates it.
   */
  int miCurrentRow;

  public GNVGroupRepeatAction(String name, GNVActionComponent component,
    String repeat) {
    super(name, component, repeat);
  }

  /**
   * Copies the group object reference but not miCurrentRow, so a clone starts at row 0 until a run
   * sets it.
   */
  public GNVGroupRepeatAction(GNVGroupRepeatAction rhs) {
    super(rhs);
    mGroupObject = rhs.mGroupObject;
  }

  public GNVGroupRepeatAction(String name, GNVActionComponent component,
    Element actionEl) {
    super(name, component, actionEl);
  }

  /**
   * Reuses a group object already registered on the group info; only when there is none does it
   * build one, attach the where clause as criteria, link it to the parent group's object when a
   * non-blank parent name is set, and process it. On any failure the group info gets back the
   * value read at entry, and the error is wrapped as rt002004.
   */
  private void buildAndProcessGroup() throws GNVException {
    GNVGroupInfo groupInfo = getComponent().findGroupInfo(msRepeatVia);
    mGroupObject=groupInfo.getGroupObject();
    GNVGroupObject oldObject=mGroupObject;

    if (mGroupObject == null) {
      try {
        mGroupObject = new GNVGroupObject(getComponent(), groupInfo);
        if (getWhereClause() != null)
          mGroupObject.setCriteria(getWhereClause());
        //form group hierarchy
        if (groupInfo.getParentGroupName() != null && groupInfo.getParentGroupName().trim().length()>0) {
          GNVGroupInfo parentGroupInfo = getComponent().findGroupInfo(groupInfo.getParentGroupName());
          mGroupObject.setParentGroup(parentGroupInfo.getGroupObject());
        }
        mGroupObject.processGroup();
      }
      catch (Throwable e) {
        groupInfo.setGroupObject(oldObject);
        throw new GNVException("rt002004", e);
      }
    }
  }

  public void apply() throws GNVException {
    // Becomes false only when the cursor already carried a group element in detail mode; in that
    // case the finally block leaves the group info's object in place for whoever bound that
    // element.
    boolean release=true;
    try {
      IGNVJSGroupElement groupElementObj = null;

      if (isRepeatDetailedRecord()) {
        buildAndProcessGroup();

        GNVCursor cursor = mGroupObject.getCursor();

        int originCursorPos = cursor.getCurrentDetailRowIndex();
        int iNumOfDetailedRows = cursor.numOfDetailedRows();

        initApply();
        getComponent().initRepeatIndex(getRepeatIndex());
        int iCountIndex = 0;
        // Binds a new group element only if the cursor has none, so a nested or enclosing run's
        // element is reused instead of being replaced.
        if(cursor.getESGroupElement()==null){
            if (!GNVXObject.evaluateViaRhino()) {
                groupElementObj=GNVESWrapper.setDynamicProperty(getComponent(),mGroupObject.getGroupInfo().getGroupName(),this);
            }
            else{
              Scriptable ss=getComponent().getRhinoScriptScope();
              groupElementObj = new GNVRhinoGroupElement(ss,this);
              ss.put(mGroupObject.getGroupInfo().getGroupName(), ss,groupElementObj);
            }

            cursor.setESGroupElement(groupElementObj);
        }else{
            release=false;
        }
        boolean evaluatePredicate = false;
        if (msWhereClause != null && msWhereClause.trim().length() > 0)
          evaluatePredicate = true;

        // Rows rejected by the where clause increment neither the output alias index nor the
        // repeat index; for example, with 5 rows where rows 1 and 3 fail, the alias is set to 0, 1
        // and 2 for rows 0, 2 and 4.
        for (int iIndex = 0; iIndex < iNumOfDetailedRows; iIndex++) {
          cursor.positionToDetailRow(iIndex);
          if (evaluatePredicate &&
              !getComponent().evaluateBooleanExpression(msWhereClause))
            continue;
          setOutputAliasProperty(iCountIndex++);

          //child's apply
          try {
            getChildActionList().apply();
          }
          catch (GNVBreakContinueException e) {
            // A break exception leaves the loop but still reaches the cursor restore below; a
            // continue exception falls through to incRepeatIndex, just like a normal pass.
            if (e.isBreak()) {
              break;
            }
            else {
              //do nothing, another iteration of this for loop will happen
            }
          }
          getComponent().incRepeatIndex(getRepeatIndex());

        }
        // Puts the cursor back on the detail row it was on before the loop, so the caller's
        // position is unchanged.
        cursor.positionToDetailRow(originCursorPos);

      }

      else  {
        buildAndProcessGroup();

        getComponent().setupAggregateEvaluator();
        GNVAggregateEvaluator eval = (GNVAggregateEvaluator)getComponent().getAggregateEvaluator();

        initApply();
        getComponent().initRepeatIndex(getRepeatIndex());

        GNVCursor cursor = mGroupObject.getCursor();
        int iCountIndex = 0;
        boolean evaluatePredicate = false;
        int groupRepeatIndex = 0;
        if (msWhereClause != null && msWhereClause.trim().length() > 0)
          evaluatePredicate = true;

        // groupElementObj starts null in this branch, so the element is created and bound on the
        // first group row only, and never when there are no group rows.
        for (int iIndex = 0; iIndex < cursor.numOfGroupRows (); iIndex++) {
          setCurrentProcessingRow(iIndex);
          if(groupElementObj==null){
            if (!GNVXObject.evaluateViaRhino()) {
                groupElementObj=GNVESWrapper.setDynamicProperty(getComponent(),mGroupObject.getGroupInfo().getGroupName(),this);
            }
            else{
                Scriptable ss=getComponent().getRhinoScriptScope();
                groupElementObj = new GNVRhinoGroupElement(ss,this);
                ss.put(mGroupObject.getGroupInfo().getGroupName(), ss,groupElementObj);
            }
            cursor.setESGroupElement(groupElementObj);
          }
          // The group set must be selected and the element's index updated before the where clause
          // runs, because the clause is evaluated against the current group row.
          cursor.setCurrentGroupSet(iIndex);
          groupElementObj.setIndex(iIndex);
          if (evaluatePredicate &&
              !getComponent().evaluateBooleanExpression(msWhereClause))
            continue;
          setOutputAliasProperty(iCountIndex++);

          //child's apply
          try {
            getChildActionList().apply();
          }
          catch (GNVBreakContinueException e) {
            if (e.isBreak()) {
              break;
            }
            else {
              //do nothing, another iteration of this for loop will happen
            }
          }
          getComponent().incRepeatIndex(getRepeatIndex());
        }
      }

    }
    catch (EcmaScriptException e) {
      // Script engine errors are reported as rt002001 with the engine's message.
      throw new GNVException("rt002001", new Object[] {e.getMessage()},e );
    }finally{
        // Clearing the group info's object forces buildAndProcessGroup to build the group again on
        // the next apply.
        if(release==true){
            GNVGroupInfo groupInfo = getComponent().findGroupInfo(msRepeatVia);
            groupInfo.setGroupObject(null);
        }
    }
  }
  /**
   * Sets up only the first row (detail row 0, or group row 0 with detail row 0) with output alias
   * index 0, then delegates to the children's tempApplyGroup. It does not loop over the rows, test
   * the where clause, or clear the group object afterwards.
   */
  public void tempApplyGroup() throws GNVException {
    if (isRepeatDetailedRecord()) {
     try {
       buildAndProcessGroup();
       GNVCursor cursor = mGroupObject.getCursor();
       if (cursor.numOfDetailedRows() > 0) {
         initApply();
         getComponent().initRepeatIndex(getRepeatIndex());
         cursor.positionToDetailRow(0);
         setOutputAliasProperty(0);
       }
     }
     catch (Exception e) {
       // The error code depends on whether a group object was obtained before the failure:
       // rt002003 if none was, rt002002 if one was.
       if (mGroupObject == null)
         throw new GNVException("rt002003", new Object []{e.getMessage()},e);
       else
         throw new GNVException("rt002002", new Object []{e.getMessage()},e);
     }

     // Runs even when there are zero detail rows; the group branch below calls the children only
     // when at least one group row exists.
     getChildActionList().tempApplyGroup();

   }else{
       try {
        buildAndProcessGroup();

        GNVAggregateEvaluator eval=null;
        // Creates the aggregate evaluator and attaches it to the component only if none exists
        // yet, so an evaluator shared with other actions is kept.
        if(getComponent().getAggregateEvaluator()==null){
          eval=new GNVAggregateEvaluator();
          getComponent().setAggregateEvaluator(eval);
          eval.setComponent(getComponent());
        }else{
          eval=(GNVAggregateEvaluator)getComponent().getAggregateEvaluator();
        }

        GNVCursor cursor = mGroupObject.getCursor();
        int iCountIndex = 0;

        if (cursor.numOfGroupRows() > 0) {
          initApply();
          getComponent().initRepeatIndex(getRepeatIndex());
          setCurrentProcessingRow(0);
          cursor.getESGroupElement();
          //always bind a fresh group element for this group
          IGNVJSGroupElement groupElementObj;
          if (!GNVXObject.evaluateViaRhino()) {
              groupElementObj=GNVESWrapper.setDynamicProperty(getComponent(),mGroupObject.getGroupInfo().getGroupName(),this);
          }
          else{
              Scriptable ss=getComponent().getRhinoScriptScope();
              groupElementObj = new GNVRhinoGroupElement(ss,this);
              ss.put(mGroupObject.getGroupInfo().getGroupName(), ss,groupElementObj);
          }
          cursor.setESGroupElement(groupElementObj);
          cursor.setCurrentGroupSet(0);
          cursor.positionToDetailRow(0);
          setOutputAliasProperty(0);

          getChildActionList().tempApplyGroup();
        }
      }
      catch (Exception e) {
        if (mGroupObject == null)
          throw new GNVException("rt002003", new Object []{e.getMessage()},e);
        else
          throw new GNVException("rt002001", new Object []{e.getMessage()},e);
        }
      }
  }
  public void setCurrentProcessingRow(int iRow) {
    miCurrentRow = iRow;
  }

  public int getCurrentProcessingRow() {
    return miCurrentRow;
  }

  public Node getGroupNode() {
    return mGroupObject.getGroupNode();
  }

  /**
   * Resolves the path through the cursor, so the result depends on whichever group and detail row
   * the cursor is currently on.
   */
  public Node getNode(String path) {
    GNVCursor cursor = mGroupObject.getCursor();
    return cursor.getNode(path);
  }

  /**
   * Computes an aggregate over every detail row by evaluating the FESI AST node on each row and
   * feeding the string results to a GNVAggregateValue. Returns null when getAggregateType gives 0
   * for the path, and an error string instead of a number when a GNVException occurs.
   */
  public ESValue calculateAggregate(String path, FESI.AST.Node node) {
    ESValue result=null;
    try {
      GNVCursor cursor = mGroupObject.getCursor();

      int type=GNVRepeatAction.getAggregateType(path);
      if(type==0)return null;
      int originCursorPos = cursor.getCurrentDetailRowIndex();
      GNVAggregateValue aggregateValue=new GNVAggregateValue(type);


      int iNumOfDetailedRows = cursor.numOfDetailedRows();

      for (int iIndex = 0; iIndex < iNumOfDetailedRows; iIndex++) {
        cursor.positionToDetailRow(iIndex);

        String sResult = null;
        ESValue[] objResults =
          (ESValue[])node.jjtAccept(getComponent().getAggregateEvaluator().getScriptEvaluateVisitor(),new Object());
        // If the first result is a node list, every item is accumulated and items that fail to
        // convert are skipped. A non-null single value is accumulated once, and an empty result
        // array feeds null to the running value.
        if(objResults.length>0){
          if(objResults[0] instanceof GNVESNodeList){
            GNVESNodeList nodelist = (GNVESNodeList)objResults[0];
            for(int i=0; i<nodelist.getLength(); i++){
              sResult = "";
              try{
                sResult = nodelist.getESItem(i).toString();
                aggregateValue.calculateRunningValue(sResult);
              } catch (EcmaScriptException ese){
                ;
              }
            }
          } else {
            if(objResults[0] != null){
              sResult = objResults[0].toString();
              aggregateValue.calculateRunningValue(sResult);
            }
          }
        } else {
          aggregateValue.calculateRunningValue(sResult);
        }
      }

      cursor.positionToDetailRow(originCursorPos);
      result=new ESNumber(aggregateValue.getFinalAggregate());
      return result;
    }
    catch (GNVException e) {
      System.out.println(e.getMessage());
      result=new ESString("Expression Calculation Error");
      return result;
    }
  }

  /**
   * Rhino version of calculateAggregate: for each detail row it evaluates the path in the
   * component's Rhino scope and adds the result to the caller's GNVAggregateValue. It returns the
   * final aggregate, or 0 on a GNVException.
   */
  public double calculateRhinoAggregate(String path, GNVAggregateValue aggregateValue) {
    try {
      GNVCursor cursor = mGroupObject.getCursor();
      int originCursorPos = cursor.getCurrentDetailRowIndex();
      int iNumOfDetailedRows = cursor.numOfDetailedRows();
      String parentRepeat=null;
      boolean bXpath=false;
      // A path starting with "xpath" in any case is evaluated relative to the repeating source;
      // for example, with repeating via "Orders" and path "xpathTotal", the expression evaluated
      // is "Orders.xpathTotal".
      if(path!=null && path.toLowerCase().startsWith("xpath")){
       bXpath=true;
      }

      for (int iIndex = 0; iIndex < iNumOfDetailedRows; iIndex++) {
        cursor.positionToDetailRow(iIndex);

        String sResult = null;
        Object ob=null;
        IGNVJSGroupElement groupElementObj =cursor.getESGroupElement();
        // When the cursor holds no group element, a Rhino one is created and bound in the scope
        // under the group name but is not stored on the cursor.
        if(groupElementObj==null){
            Scriptable ss=getComponent().getRhinoScriptScope();
            groupElementObj = new GNVRhinoGroupElement(ss,this);
            ss.put(mGroupObject.getGroupInfo().getGroupName(), ss,groupElementObj);
        }
        if(path!=null){
            Object objResults;
            if(bXpath){
                groupElementObj.getElement();
                if(parentRepeat==null)
                  parentRepeat=getRepeatingVia();
                objResults = getComponent().evaluateExpression(parentRepeat+"."+path,getComponent().getRhinoScriptScope());
            }else{
                objResults = getComponent().evaluateExpression(path,getComponent().getRhinoScriptScope());
            }
            // Node lists add each item, wrapped Java objects add their unwrapped value's string,
            // and any other result adds its own string form.
            if(objResults instanceof GNVRhinoNodeList){
              GNVRhinoNodeList nodelist = (GNVRhinoNodeList)objResults;
              for(int i=0; i<nodelist.getLength(); i++){
                sResult = nodelist.getJSListItem(i).toString();
                aggregateValue.calculateRunningValue(sResult);
              }
            }
            else if(objResults instanceof NativeJavaObject){
                NativeJavaObject obj=(NativeJavaObject)objResults;
                sResult=obj.unwrap().toString();
                aggregateValue.calculateRunningValue(sResult);
            }
            else {
              aggregateValue.calculateRunningValue(objResults.toString());
            }
        }else{
          // With no path, the group element's own string form is what gets aggregated for each
          // row.
          aggregateValue.calculateRunningValue(groupElementObj.toString());
        }
      }
      cursor.positionToDetailRow(originCursorPos);
      return aggregateValue.getFinalAggregate();
    }
    catch (GNVException e) {
      System.out.println(e.getMessage());
      return 0;
    }
  }

  /**
   * Builds a readable summary from message texts: one message for detail or group repetition, then
   * one for a non-blank where clause, then either the output alias and expression (when both are
   * non-blank) or the repeat index. The separating spaces are added even when a part is empty.
   */
  public String getDescription() {
    StringBuffer sTempText = new StringBuffer();

    if (isRepeatDetailedRecord()) {
      GNVMessage message = new GNVMessage("rt013034", new Object []{"<PROPERTY Name=RepeatingVia>" +
        getRepeatingVia()
        + " </PROPERTY>"});
      sTempText.append(message.getText());
    }
    else {
      GNVMessage message = new GNVMessage("rt013035", new Object []{"<PROPERTY Name=RepeatingVia>" +
        getRepeatingVia()
        + "</PROPERTY>"});
      sTempText.append(message.getText());
    }
    sTempText.append(" ");

    if (getWhereClause() != null && getWhereClause().trim().length() > 0) {
      GNVMessage message = new GNVMessage("rt013036", new Object []{"<PROPERTY Name=WhereClause>" +
        getWhereClause()
        + "</PROPERTY>"});
      sTempText.append(message.getText());
    }
    sTempText.append(" ");

    if ( (getOutputAlias() != null && getOutputAlias().trim().length() > 0) &&
        (getOutputExpr() != null && getOutputExpr().trim().length() > 0) ) {
      GNVMessage message = new GNVMessage("rt013037", new Object []{"<PROPERTY Name=OutputAlias>" +
        getOutputAlias()
        + "</PROPERTY>", "<PROPERTY Name=OutputExpr>" +
        getOutputExpr()
        + "</PROPERTY>"});
      sTempText.append(message.getText());
    }
    else if (getRepeatIndex() != null &&
             getRepeatIndex().trim().length() > 0) {
      GNVMessage message = new GNVMessage("rt013038", new Object []{"<PROPERTY Name=RepeatIndex>" +
        getRepeatIndex()
        + "</PROPERTY>"});
      sTempText.append(message.getText());
    }
    return sTempText.toString();
  }

  public Object clone(){
     return new GNVGroupRepeatAction(this);
  }

}
