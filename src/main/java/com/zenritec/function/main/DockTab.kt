package com.zenritec.function.main

/**
 * Declaration order sets ordinal and values() order, so reordering changes both.
 */
enum class DockTab {
    Todo,

    Resource,

    Device,

    CourseTool,

    Mine,
}
