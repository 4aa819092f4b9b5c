// Stand-in of the Bukkit API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    /** A copy: a change to it reaches the block only through setBlockData. */
    BlockData getBlockData();

    void setBlockData(BlockData data);

    BlockState getState();
}
