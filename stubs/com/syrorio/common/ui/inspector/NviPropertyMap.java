// Stand-in for the property map type of the designer's inspector (com.syrorio.common.ui.inspector):
// the type the deployables hand their edit properties in; the maps behind it are java.util.Maps.
package com.syrorio.common.ui.inspector;

public interface NviPropertyMap
{
}
