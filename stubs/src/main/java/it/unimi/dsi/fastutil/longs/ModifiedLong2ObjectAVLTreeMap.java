package it.unimi.dsi.fastutil.longs;

/**
 * Stand-in for the locally modified fastutil map that bellario.compare.data.PackedTreeDataElement2
 * stores its chunks in; no served fastutil has it. fastutil's own AVL tree map does every call made
 * on it (get, put, remove, isEmpty, lastLongKey).
 */
public class ModifiedLong2ObjectAVLTreeMap extends Long2ObjectAVLTreeMap<Object>
{
}
