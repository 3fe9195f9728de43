// Paper API stand-in.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public class World {
    public final Map<Block, BlockData> blocks = new HashMap<>();
}
