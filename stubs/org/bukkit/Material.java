// Paper API stand-in.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material implements BlockData {
    AIR, RED_STAINED_GLASS;

    /**
     * Returns the constant itself; Bukkit makes a new BlockData.
     */
    public BlockData createBlockData() { return this; }
}
