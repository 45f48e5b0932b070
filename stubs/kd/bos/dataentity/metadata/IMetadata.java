// Stand-in for the host platform: a piece of metadata with a name (an entity number).
package kd.bos.dataentity.metadata;

public interface IMetadata {
    String getName();
}
