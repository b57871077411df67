/*
 * Merges a data XML tree with a rules XML tree of the EDI structure, changing the data tree in
 * place. The data tree is walked in document order by getNextElement, and getNextMatchingRulesNode
 * searches the rules tree forward for each data element. A match is checked for name, depth,
 * repeat limits and an optional script expression, and its rules attributes are copied onto the
 * data element. When a rules node has no data counterpart, the copyDefaultTree* methods insert
 * empty optional fields or mandatory default copies into the data next to mLastDataNode. Once the
 * data ends, copyDefaultTreeSynchron appends whatever mandatory rules remain.
 */
package com.syrorio.b2b.ee.edi.rt.converter.xmledi;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIExprBuilderHelper;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESElement;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVEDITreeParser {
  /**
   * When true, each step of the merge is traced to standard output; the merge result is the same
   * either way.
   */
  protected boolean debug = false;
  /**
   * treeData and treeRules are the two roots; the walks and level counts stop when they reach
   * these exact nodes.
   */
  protected Element treeData = null;
  protected Element treeRules = null;
  /**
   * Holds the same object as treeData after parse, because mergeTrees edits and returns the data
   * tree itself.
   */
  protected Element treeMerged = null;
  protected Evaluator mEvaluator = null;
  protected GNVActionComponent mComponent = null;
  /**
   * The data node most recently matched or inserted, used as the anchor where default nodes are
   * placed; each insertion moves it to the new node.
   */
  private Element mLastDataNode = null;

  /**
   * Leaves mComponent null, so getNextMatchingRulesNode throws as soon as a matching rule carries
   * a non-empty match expression.
   */
  public GNVEDITreeParser( Evaluator evaluator ) {
    mEvaluator = evaluator;
  }

  public GNVEDITreeParser( GNVActionComponent component ) {
    mComponent = component;
  }

  /**
   * Both roots must be stored before mergeTrees runs, since getNextElement, compareLevels and the
   * insert helpers compare nodes against treeData and treeRules.
   */
  public void parse( Element rulesTree, Element dataTree ) throws Exception {
    treeData = dataTree;
    treeRules = rulesTree;
    treeMerged = mergeTrees( rulesTree, dataTree );
  }

  public void setDebug( boolean toggle ) {
    debug = toggle;
  }

  public Element getMergedTree() {
    return treeMerged;
  }

  /**
   * Steps in document order, handing back the next element. With first set it descends to the
   * first element child; otherwise it moves to the following sibling, or climbs through ancestors
   * that are last children. It returns null on reaching treeData or a missing parent.
   */
  protected Element getNextElement( Node currentNode, boolean first, boolean next ) {
    Element nextNode = null;
    NodeList kindergarden;

    // If there are children, we return the very first element child.
    if ( currentNode.hasChildNodes() && first ) {
      kindergarden = currentNode.getChildNodes();

      for ( int i = 0; i < kindergarden.getLength(); i++ ) {
        if ( kindergarden.item( i ).getNodeType() == Node.ELEMENT_NODE ) {
          return ( (Element) kindergarden.item( i ) );
        }
      }
    }

    // Test if we have already walked down one part of tree
    // In this case: get the parent,
    // and until we don't walked done all childs of the parent,
    // we go again down a child of the parent.
    while ( true ) {
      // currentNode is the last child, so climb until an ancestor is found that still has a
      // following sibling.
      if ( currentNode.getParentNode().getLastChild().equals( currentNode ) ) {
        try {
          if ( currentNode.equals( treeData ) ) {
            return null;
          }

          while ( true ) {
            if ( currentNode.getParentNode().getLastChild().equals( currentNode ) ) {
              currentNode = currentNode.getParentNode();

              if ( currentNode.equals( treeData ) ) {
                return null;
              }
            } else {
              break;
            }
          }
        } catch ( NullPointerException async ) {
          return null;
        }

        // With next false, the ancestor found by the climb is returned itself rather than its
        // sibling, so the rules walk meets the enclosing node again and can count another repeat
        // of it.
        if ( next ) {
          currentNode = currentNode.getNextSibling();
        }

        if ( currentNode.getNodeType() == Node.ELEMENT_NODE ) {
          return ( (Element) currentNode );
        } else {
          return getNextElement( currentNode, first, next );
        }
      } else {
        // Not the last child: skip text and other non-element siblings until an element sibling
        // turns up.
        currentNode = currentNode.getNextSibling();
        if ( currentNode.getNodeType() == Node.ELEMENT_NODE ) {
          nextNode = (Element) currentNode;
          break;
        }
      }
    }

    return nextNode;
  }

  /**
   * True when the rules node is a DataElement with the data element's name that has not reached
   * its maxRepeat, so the same rule can take the next data element again.
   */
  protected boolean matchingDEInRepeat( Node rulesNode, String dataElementName ) {
    boolean result;
    result =
        ( ( rulesNode.getNodeType() == Node.ELEMENT_NODE )
            && ( ( (Element) rulesNode ).getTagName().equals( "DataElement" ) )
            && ( Tags.getRepeat( (Element) rulesNode ) < Tags
                .getMaxRepeat( (Element) rulesNode ) ) && Tags.getName( (Element) rulesNode )
            .equals( dataElementName ) );

    return result;
  }

  /**
   * Searches forward from startRule for the rules node that fits dataNode, updating repeat
   * counters. It inserts default data for required rules passed over on the way. It returns null
   * when the walk ends or reaches the rules root. The local next decides whether the following
   * step may descend into the current rule's children.
   */
  protected Element getNextMatchingRulesNode( Node startRule, Element dataNode ) throws DOMException,
      GNVEDIParserXMLEDIException {
    Element oNextNode;
    oNextNode = null;
    boolean next = true;
    String dataNodeName = dataNode.getNodeName();

    while ( startRule != null ) {
      // A repeatable DataElement of the same name keeps the walk on this rule instead of
      // advancing, so consecutive data elements such as A, A match one DataElement A with
      // maxRepeat 2.
      if ( next && matchingDEInRepeat( startRule, dataNodeName ) ) {
        if ( debug ) {
          System.out.println( "DE repeat !!!!!!!" );
        }
      } else {
        startRule = getNextElement( startRule, next, false );
      }

      // next is reset on every pass; a branch that sets it false affects only the following
      // repeat check and getNextElement call.
      next = true;

      if ( ( startRule != null ) && ( startRule.getNodeType() != Node.TEXT_NODE )
          && ( startRule.getNodeType() == Node.ELEMENT_NODE ) ) {
        oNextNode = ( (Element) startRule );

        if ( debug ) {
          System.out
              .println( "Repeat of found " + ( (Element) oNextNode ).getNodeName() + " "
                  + Tags.getName( (Element) oNextNode ) + " is " + Tags.getRepeat( (Element) oNextNode )
                  + " of (" + Tags.getMinRepeat( (Element) oNextNode ) + "/"
                  + Tags.getMaxRepeat( (Element) oNextNode ) + ")" );
        }
        // Reaching a Choice node aborts the merge with a message keyed by the given code and
        // located at the Choice's parent.
        if ( ( (Element) oNextNode ).getTagName().equals( "Choice" ) ) {
          throw new GNVEDIParserXMLEDIException( new GNVEDIMessage( "rtEDI001051" ).getText(),
              ( (Element) oNextNode ).getParentNode() );
        }

        // Only rules below their maxRepeat can match; a rule with maxRepeat 3 that has matched 3
        // times falls to the else branch further down.
        if ( Tags.getRepeat( (Element) oNextNode ) < Tags.getMaxRepeat( (Element) oNextNode ) ) {
          if ( Tags.getName( (Element) oNextNode ).equals( dataNodeName )
              && ( compareLevels( dataNode, (Element) oNextNode ) == 0 ) ) {
            // A match needs the same name and the same depth below its root; for example, data at
            // depth 2 never matches a rule at depth 3.
            String matchString = Tags.getOutMatch( (Element) oNextNode );
            Object result = null;

            if ( matchString.length() > 0 ) {
              if ( mComponent == null ) {
                throw new GNVEDIParserXMLEDIException( "Error. EDIComponent is null", (Element) oNextNode );
              } else if ( GNVXObject.evaluateViaRhino() ) {
                try {
                  Scriptable scope = mComponent.getScriptScope();
                  scope.put( "theCurrentContext", scope, new GNVRhinoElement( scope, dataNode ) );
                  result = GNVEDIExprBuilderHelper.evaluateExpression( mComponent, matchString );
                } catch ( Exception ie ) {
                  throw new GNVEDIParserXMLEDIException( ie.toString(), (Element) oNextNode );
                }
              } else {
                try {
                  mEvaluator.getGlobalObject().putHiddenProperty( "theCurrentContext",
                      new GNVESElement( mEvaluator, dataNode ) );
                } catch ( EcmaScriptException ie ) {
                  throw new GNVEDIParserXMLEDIException( "Can't create theCurrentContext\n" + ie.toString() );
                }
                try {
                  result = GNVEDIExprBuilderHelper.evaluateExpression( mEvaluator, matchString );
                } catch ( Exception ie ) {
                  throw new GNVEDIParserXMLEDIException( ie.toString(), (Element) oNextNode );
                }
              }

              // A match expression that yields null or a non-Boolean stops the merge instead of
              // being read as false.
              if ( ( result == null ) || ( !( result instanceof Boolean ) ) ) {
                throw new GNVEDIParserXMLEDIException( "Outbound match expression should return boolean",
                    (Element) oNextNode );
              }

              // A false result rejects this rule. With next false, the following step neither
              // re-offers it as a repeat nor enters its children, and moves on past it.
              if ( !( (Boolean) result ).booleanValue() ) {
                next = false;

                continue;
              }
            }

            // Count this occurrence and reset the counters of the rule's children, so a group
            // matched a second time starts its members from zero again.
            Tags.incRepeat( (Element) oNextNode, 1 );

            if ( ( (Element) oNextNode ).hasChildNodes() ) {
              Tags.initRepeat( ( (Element) oNextNode ).getChildNodes() );
            }

            return ( (Element) oNextNode );
          } else // different Rules and Data names:
          { // maybe a mandatory Syntax node, that is not specified in data:
            // Climbing back to the rules root means no rule is left for this data node, so the
            // loop exits and null is returned.
            if ( oNextNode.equals( treeRules ) ) {
              break;
            }
            if ( debug ) {
              System.out.println();
              System.out.println( "Try to ignore " + ( (Element) oNextNode ).getNodeName() + " "
                  + Tags.getName( (Element) oNextNode ) + " (minRepeat="
                  + Tags.getMinRepeat( (Element) oNextNode ) + "; actualRepeat="
                  + Tags.getRepeat( (Element) oNextNode ) + ")" );
            }
            // The rule was skipped, so its required default data is inserted; the return value
            // chooses whether the walk next enters this rule's children.
            next = copyDefaultTree( (Element) oNextNode, dataNode );
            continue;
          }
        } else {
          // maxRepeat reached for:
          next = false;
          continue;
        }
      }
    }

    return null;
  }

  /**
   * Inserts the nodes required by a rules node that has no counterpart in the data,
   * choosing the position relative to the last data node.
   */
  protected boolean copyDefaultTree( Element mandatoryRulesNode, Element nextDataNode ) {

    // The data node is the first child of the last data node, so the defaults belong before it
    // inside that same parent.
    if ( nextDataNode.getParentNode().equals( mLastDataNode ) ) {
      return copyDefaultTreeBeforeData( mandatoryRulesNode, nextDataNode );
    }

    else if ( compareLevels( mLastDataNode, mandatoryRulesNode ) < 0 ) {
      // The rule is deeper than the last data node, so the defaults go below it. A
      // DataElementGroup with no element children gets nothing, and false is returned.
      if ( Tags.getElementType( mLastDataNode ).equals( "DataElementGroup" ) ) {
        NodeList nodes = mLastDataNode.getChildNodes();
        for ( int i = 0; i < nodes.getLength(); i++ ) {
          if ( nodes.item( i ).getNodeType() == Node.ELEMENT_NODE ) {
            return copyDefaultTreeBelowData( mandatoryRulesNode );
          }
        }
        return false;
      } else {
        return copyDefaultTreeBelowData( mandatoryRulesNode );
      }
    }

    else if ( onSameLevel( nextDataNode, mLastDataNode ) ) {
      // The next data node is a sibling of the last one, so the defaults go right behind the last
      // data node.
      return copyDefaultTreeBehindData( mandatoryRulesNode );
    }

    // Any other case lies on a different branch, and the defaults are placed behind the last data
    // node at the end.
    return copyDefaultTreeBehindDataAtEnd( mandatoryRulesNode );
  }

  /**
   * True when lastDataNode is one of the children of currentNode's parent, including currentNode
   * itself.
   */
  protected boolean onSameLevel( Node currentNode, Node lastDataNode ) {

    NodeList children = currentNode.getParentNode().getChildNodes();
    for ( int i = 0; i < children.getLength(); i++ ) {
      if ( children.item( i ).equals( lastDataNode ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the depth of the data node below the data root minus the depth of the
   * rules node below the rules root.
   */
  protected int compareLevels( Node dataNode, Node rulesNode ) {

    // Both nodes must lie inside their trees, because the loops only stop at the roots. For
    // example, data at depth 2 and a rule at depth 3 give 2 - 3 = -1.
    int rulesLevel = 0, dataLevel = 0, relativeLevel;

    while ( !rulesNode.equals( treeRules ) ) {
      rulesLevel++;
      rulesNode = rulesNode.getParentNode();
    }

    while ( !dataNode.equals( treeData ) ) {
      dataLevel++;
      dataNode = dataNode.getParentNode();
    }

    relativeLevel = ( dataLevel - rulesLevel );

    return relativeLevel;
  }

  /**
   * Inserts defaults in front of dataNode in its parent. It returns true only when mandatory
   * DataElement copies were added; for structures the result comes from copyDefaultTreeBelowData
   * and is false.
   */
  protected boolean copyDefaultTreeBeforeData( Element mandatoryRulesNode, Node dataNode ) {

    boolean next = false;

    // An optional DataElement or DataElementGroup still gets one empty element, so the delimiter
    // for the field is written on output.
    if ( Tags.getMinRepeat( mandatoryRulesNode ) == 0 ) {
      if ( mandatoryRulesNode.getTagName().equals( "DataElement" )
          || mandatoryRulesNode.getTagName().equals( "DataElementGroup" ) ) {
        if ( debug ) {
          System.out.println( Tags.getName( mandatoryRulesNode )
              + " could be ignored, adding EMPTY field for delimiter output" + " before "
              + dataNode.getNodeName() );
        }

        Element customElement =
            treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );
        ( dataNode.getParentNode() ).insertBefore( customElement, dataNode );
        mLastDataNode = customElement;
        addAttributes( customElement, mandatoryRulesNode );
      }
    }

    // Adds one copy for each occurrence still missing. For example, repeat 0 and minRepeat 2
    // inserts two copies, both in front of dataNode and in order.
    for ( int i = Tags.getRepeat( mandatoryRulesNode ); i < Tags.getMinRepeat( mandatoryRulesNode ); i++ ) {
      if ( debug ) {
        System.out.println( "Cannot ignore element: adding node " + Tags.getName( mandatoryRulesNode ) + " to "
            + Tags.getName( (Element) ( mandatoryRulesNode.getParentNode() ) ) + ", before "
            + dataNode.getNodeName() );
      }

      next = true;

      Element customElement =
          treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );

      ( dataNode.getParentNode() ).insertBefore( customElement, dataNode );
      mLastDataNode = customElement;
      addAttributes( customElement, mandatoryRulesNode );

      // Structures are filled by appending each rules child's defaults below the new copy.
      if ( !mandatoryRulesNode.getNodeName().equals( "DataElement" ) ) {
        if ( debug ) {
          System.out.println( "Adding structure recursive" );
        }
        next = false;

        NodeList nodes = mandatoryRulesNode.getChildNodes();
        Element lastDataNode = mLastDataNode;

        for ( int j = 0; j < nodes.getLength(); j++ ) {
          if ( nodes.item( j ).getNodeType() == Node.ELEMENT_NODE ) {
            next = copyDefaultTreeBelowData( (Element) nodes.item( j ) );
          }

          // Restored after each rules child, because copyDefaultTreeBelowData moves mLastDataNode
          // down to what it inserted and the next child must go under the same copy.
          mLastDataNode = lastDataNode;
        }
      } else {
        // A DataElement copy holds a single text node with the value of the rule's default
        // attribute.
        customElement.appendChild( treeData.getOwnerDocument().createTextNode(
            mandatoryRulesNode.getAttribute( "default" ) ) );
      }
    }

    // The flag is true only if the final copy was a DataElement; a structure copy resets it to
    // false.
    return next;

  }

  /**
   * Appends defaults as children of mLastDataNode, leaving mLastDataNode on the element inserted
   * last. Callers restore it when they need the earlier anchor.
   */
  protected boolean copyDefaultTreeBelowData( Element mandatoryRulesNode ) {

    if ( Tags.getMinRepeat( mandatoryRulesNode ) == 0 ) {
      if ( mandatoryRulesNode.getTagName().equals( "DataElement" )
          || mandatoryRulesNode.getTagName().equals( "DataElementGroup" ) ) {
        if ( debug ) {
          System.out.println( Tags.getName( mandatoryRulesNode )
              + " could be ignored, adding EMPTY field for delimiter output" + " below "
              + mLastDataNode.getNodeName() );
        }

        Element customElement =
            treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );
        // The empty placeholder becomes the new anchor, so later copies from this call are
        // appended beneath it.
        mLastDataNode.appendChild( customElement );
        mLastDataNode = customElement;
        addAttributes( customElement, mandatoryRulesNode );
      }
    }

    for ( int i = Tags.getRepeat( mandatoryRulesNode ); i < Tags.getMinRepeat( mandatoryRulesNode ); i++ ) {
      if ( debug ) {
        System.out.println( "Cannot ignore element: adding " + mandatoryRulesNode.getTagName() + " "
            + mandatoryRulesNode.getAttribute( "name" ) + " below " + mLastDataNode.getNodeName() );
      }

      Element customElement =
          treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );

      mLastDataNode.appendChild( customElement );
      mLastDataNode = customElement;
      addAttributes( customElement, mandatoryRulesNode );

      if ( !mandatoryRulesNode.getNodeName().equals( "DataElement" ) ) {
        if ( debug ) {
          System.out.println( "Adding structure recursive" );
        }

        NodeList nodes = mandatoryRulesNode.getChildNodes();
        Element lastDataNode = mLastDataNode;

        for ( int j = 0; j < nodes.getLength(); j++ ) {
          if ( nodes.item( j ).getNodeType() == Node.ELEMENT_NODE ) {
            copyDefaultTreeBelowData( (Element) nodes.item( j ) );
          }

          mLastDataNode = lastDataNode;
        }
      } else {
        customElement.appendChild( treeData.getOwnerDocument().createTextNode(
            mandatoryRulesNode.getAttribute( "default" ) ) );
      }
    }

    // Always false, so after a below-insert the caller's walk never descends into the rule from
    // this result.
    return false;
  }

  /**
   * Debug helper that prints each attribute of a node as name=value.
   */
  protected void printAttributes( Node rulesNode ) {
    NamedNodeMap attributes = rulesNode.getAttributes();
    for ( int j = 0; j < attributes.getLength(); j++ ) {
      System.out.println( attributes.item( j ).getNodeName() + "=" + attributes.item( j ).getNodeValue() );
    }
  }

  /**
   * Places customElement right after treeNode under the same parent; appendChild covers the case
   * where treeNode is the last child and has no next sibling.
   */
  protected void insertBehind( Node customElement, Node treeNode ) {
    if ( treeNode.getParentNode().getLastChild().equals( treeNode ) ) {
      treeNode.getParentNode().appendChild( customElement );
    } else {
      treeNode.getParentNode().insertBefore( customElement, treeNode.getNextSibling() );
    }
  }

  /**
   * Inserts defaults right after mLastDataNode and moves the anchor onto each copy, so two
   * mandatory copies land in order behind the old last node.
   */
  protected boolean copyDefaultTreeBehindData( Element mandatoryRulesNode ) {

    boolean next = false;

    Element customElement;

    if ( Tags.getMinRepeat( mandatoryRulesNode ) == 0 ) {
      if ( mandatoryRulesNode.getTagName().equals( "DataElement" )
          || mandatoryRulesNode.getTagName().equals( "DataElementGroup" ) ) {
        if ( debug ) {
          System.out.println( Tags.getName( mandatoryRulesNode )
              + " could be ignored, adding EMPTY field for delimiter output" + " behind "
              + mLastDataNode.getNodeName() );
        }

        customElement = treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );
        // The empty optional field follows the last data node as its sibling.
        insertBehind( customElement, mLastDataNode );
        mLastDataNode = customElement;
        addAttributes( customElement, mandatoryRulesNode );
      }

    }

    for ( int i = Tags.getRepeat( mandatoryRulesNode ); i < Tags.getMinRepeat( mandatoryRulesNode ); i++ ) {
      if ( debug ) {
        System.out.println( "Cannot ignore " + mandatoryRulesNode.getTagName() + "(Repeat:" + i + "/"
            + Tags.getMinRepeat( mandatoryRulesNode ) + "): adding " + mandatoryRulesNode.getTagName() + " "
            + mandatoryRulesNode.getAttribute( "name" ) + " behind " + mLastDataNode.getNodeName() );
      }

      next = true;

      customElement = treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );
      // Each copy is chained behind the one before because mLastDataNode now points at it.
      insertBehind( customElement, mLastDataNode );
      mLastDataNode = customElement;
      addAttributes( customElement, mandatoryRulesNode );

      if ( !mandatoryRulesNode.getNodeName().equals( "DataElement" ) ) {
        if ( debug ) {
          System.out.println( "Adding structure recursive" );
        }
        next = false;

        NodeList nodes = mandatoryRulesNode.getChildNodes();
        Element lastDataNode = mLastDataNode;

        for ( int j = 0; j < nodes.getLength(); j++ ) {
          if ( nodes.item( j ).getNodeType() == Node.ELEMENT_NODE ) {
            next = copyDefaultTreeBelowData( (Element) nodes.item( j ) );
          }

          mLastDataNode = lastDataNode;
        }
      } else {
        customElement.appendChild( treeData.getOwnerDocument().createTextNode(
            mandatoryRulesNode.getAttribute( "default" ) ) );
      }
    }

    return next;

  }

  /**
   * Works like copyDefaultTreeBehindData, but for an optional field it first moves the anchor up
   * to the rule's depth, so the field closes the enclosing structure instead of going inside a
   * deeper branch.
   */
  protected boolean copyDefaultTreeBehindDataAtEnd( Element mandatoryRulesNode ) {

    boolean next = false;

    Element customElement;

    if ( Tags.getMinRepeat( mandatoryRulesNode ) == 0 ) {
      if ( mandatoryRulesNode.getTagName().equals( "DataElement" )
          || mandatoryRulesNode.getTagName().equals( "DataElementGroup" ) ) {
        if ( debug ) {
          System.out.println( Tags.getName( mandatoryRulesNode )
              + " could be ignored, adding EMPTY field for delimiter output" + " behind "
              + mLastDataNode.getNodeName() );
        }

        // Example: last data node at depth 4 and rule at depth 2 give relLevel 2, so the anchor
        // climbs two parents before the field is inserted behind it.
        int relLevel = compareLevels( mLastDataNode, mandatoryRulesNode );

        // climb up in the data tree to the level of the rules node
        while ( relLevel > 0 ) {
          mLastDataNode = (Element) mLastDataNode.getParentNode();
          relLevel--;
        }

        customElement =
            treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );
        insertBehind( customElement, mLastDataNode );
        mLastDataNode = customElement;
        addAttributes( customElement, mandatoryRulesNode );
      }

    }

    // Mandatory copies go directly behind the current anchor without climbing.
    for ( int i = Tags.getRepeat( mandatoryRulesNode ); i < Tags.getMinRepeat( mandatoryRulesNode ); i++ ) {
      next = true;

      customElement =
          treeData.getOwnerDocument().createElement( Tags.getName( mandatoryRulesNode ) );

      if ( debug ) {
        System.out.println( "Cannot ignore " + mandatoryRulesNode.getTagName() + " : adding "
            + mandatoryRulesNode.getTagName() + " " + mandatoryRulesNode.getAttribute( "name" )
            + " behind (at end) " + mLastDataNode.getNodeName() + ", below the parent "
            + mLastDataNode.getParentNode().getNodeName() );
      }

      insertBehind( customElement, mLastDataNode );
      mLastDataNode = customElement;
      addAttributes( customElement, mandatoryRulesNode );

      if ( !mandatoryRulesNode.getNodeName().equals( "DataElement" ) ) {
        if ( debug ) {
          System.out.println( "Adding structure recursive" );
        }
        next = false;

        NodeList nodes = mandatoryRulesNode.getChildNodes();
        Element lastDataNode = mLastDataNode;

        for ( int j = 0; j < nodes.getLength(); j++ ) {
          if ( nodes.item( j ).getNodeType() == Node.ELEMENT_NODE ) {
            next = copyDefaultTreeBelowData( (Element) nodes.item( j ) );
          }
          mLastDataNode = lastDataNode;
        }
      } else {
        customElement.appendChild( treeData.getOwnerDocument().createTextNode(
            mandatoryRulesNode.getAttribute( "default" ) ) );
      }
    }
    return next;

  }

  /**
   * Drives the merge. It pairs each data element with the next rule that fits it, copies that
   * rule's attributes, and finally appends the mandatory rules left after the data ends. It throws
   * when a data element finds no rule.
   */
  protected Element mergeTrees( Element rulesTree, Element dataTree ) throws Exception {

    // Global settings
    dataTree.setAttribute( "charset", rulesTree.getAttribute( "charset" ) );
    dataTree.setAttribute( "standard", rulesTree.getAttribute( "standard" ) );

    // The first element child of the data root starts the walk; it is null when the root holds no
    // elements.
    Element oNextNode = getNextElement( dataTree, true, true );

    Element oCurrNode = rulesTree;
    mLastDataNode = oNextNode;
    // Data without any element child skips the matching loop and goes straight to the trailing
    // mandatory rules.
    if ( ( oNextNode == null ) && ( oCurrNode != null ) ) {
      if ( debug ) {
        System.out.println( "--------------" );
        System.out.println( "End of data! Now looking for mandatory rules..." );
        System.out.println( "--------------" );
      }
      copyDefaultTreeSynchron( oCurrNode );
      if ( debug ) {
        System.out.println( "--------------" );
        System.out.println( "All mandatory rules nodes copied" );
        System.out.println( "--------------" );
      }
      return dataTree;
    }

    // The root's children start from cleared counters, and the root itself is set to one
    // occurrence.
    Tags.initRepeat( rulesTree.getChildNodes() );
    rulesTree.setAttribute( "actualRepeat", "1" );

    while ( true ) {
      // A failed search leaves oCurrNode null, so the next pass reports the path of the last
      // matched data node. This also applies when the data ends right after a failed match.
      if ( oCurrNode == null ) {
        throw new GNVEDIParserXMLEDIException( "datanode.notfound", new Object[] { Tags.getNodePath( mLastDataNode ) } );
      }
      if ( debug ) {
        System.out.println();
        System.out.println( "-------------------" );
        System.out.println( "LOOKING FOR NODE " + oNextNode.getNodeName() );
        System.out.println( "Last= " + mLastDataNode.getNodeName() );
      }

      // The search resumes at the previously matched rule, so rules are used up in order, and data
      // appearing in a different order from the rules fails to match.
      oCurrNode = getNextMatchingRulesNode( oCurrNode, oNextNode );

      if ( oCurrNode != null ) {
        if ( debug ) {
          System.out.println( "----> NODE FOUND: " + oNextNode.getNodeName() );
        }
        // Rules attributes are written over any same-named attributes already on the data element.
        addAttributes( oNextNode, oCurrNode );
      }

      // The matched node becomes the anchor before the data walk advances, so defaults for the
      // next data node are placed relative to it.
      mLastDataNode = oNextNode;
      oNextNode = getNextElement( oNextNode, true, true );

      // Normal exit: the data is used up and its last element matched a rule.
      if ( ( oNextNode == null ) && ( oCurrNode != null ) ) {
        break;
      }
    }

    if ( debug ) {
      System.out.println( "--------------" );
      System.out.println( "End of data! Now looking for mandatory rules..." );
      System.out.println( "--------------" );
    }
    copyDefaultTreeSynchron( oCurrNode );
    if ( debug ) {
      System.out.println( "--------------" );
      System.out.println( "All mandatory rules nodes copied" );
      System.out.println( "--------------" );
    }

    return dataTree;
  }

  /**
   * Marks the data element with the rules node's tag name and copies the rule's attributes onto
   * it. At runtime the description attribute is left out.
   */
  protected void addAttributes( Element nextDataNode, Node mandatoryRulesNode ) throws DOMException {

    NamedNodeMap attributes = mandatoryRulesNode.getAttributes();
    String name;

    // The hidden attribute keeps the rules tag, for example DataElement or DataElementGroup, for
    // later steps.
    nextDataNode.setAttribute( "__INTERNAL_ELEMENT_TYPE__", mandatoryRulesNode.getNodeName() );

    for ( int j = 0; j < attributes.getLength(); j++ ) {
      name = attributes.item( j ).getNodeName();
      if ( GNVXObjectFactory.isRuntime() && name.equals( "description" ) ) {
        continue;
      }
      nextDataNode.setAttribute( name, attributes.item( j ).getNodeValue() );
    }
  }

  /**
   * Debug helper that prints a node name and the names of its direct children, text nodes
   * included.
   */
  protected void printLevelStructure( Node node ) {

    System.out.println();
    System.out.println( "The node has the following substructure: " );

    NodeList structure = node.getChildNodes();

    System.out.println( node.getNodeName() );
    System.out.println( "|_" );
    for ( int i = 0; i < structure.getLength(); i++ ) {
      System.out.println( "   " + structure.item( i ).getNodeName() );
    }
    System.out.println();
  }

  /**
   * Walks the remaining rules nodes after the data has ended and appends the
   * mandatory ones behind the last data node of the matching level.
   */
  protected void copyDefaultTreeSynchron( Node mandatoryRulesNode ) {

    // A data pointer that climbs in step with the rules node, keeping both at the same relative
    // depth.
    Node oLastDataNode = mLastDataNode;

    while ( !mandatoryRulesNode.equals( treeRules ) ) {
      // Each climb out of a finished rules level also moves the data pointer up one level, and
      // reaching the rules root ends the fill.
      while ( mandatoryRulesNode.getParentNode().getLastChild().equals( mandatoryRulesNode ) ) {
        mandatoryRulesNode = mandatoryRulesNode.getParentNode();
        if ( mandatoryRulesNode.equals( treeRules ) ) {
          return;
        }
        oLastDataNode = oLastDataNode.getParentNode();
      }
      // Only following siblings and siblings of ancestors are visited; children of a rule are
      // filled by copyDefaultTreeBehindData's recursion.
      mandatoryRulesNode = mandatoryRulesNode.getNextSibling();

      if ( mandatoryRulesNode.getNodeType() == Node.ELEMENT_NODE ) {
        // Re-anchor on the last element among the current data siblings, including defaults
        // inserted by the previous step, so each new rule's defaults come after them.
        oLastDataNode = oLastDataNode.getParentNode().getLastChild();

        while ( oLastDataNode.getNodeType() != Node.ELEMENT_NODE ) {
          oLastDataNode = oLastDataNode.getPreviousSibling();
        }
        mLastDataNode = (Element) oLastDataNode;
        copyDefaultTreeBehindData( (Element) mandatoryRulesNode );
      }
    }
    return;

  }

}
