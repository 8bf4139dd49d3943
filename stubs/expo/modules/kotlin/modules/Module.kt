/*
 * Stand-in for the Expo module base and its definition builder: a module names itself and its
 * functions, and the host calls them by those names.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
    /** Set by the host; a module outside one has no React context. */
    var appContext: AppContext = AppContext(null)

    abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String, val functions: Map<String, () -> Any?>)

class ModuleDefinitionBuilder {
    private var name = ""
    private val functions = LinkedHashMap<String, () -> Any?>()

    fun Name(name: String) {
        this.name = name
    }

    fun Function(name: String, body: () -> Any?) {
        functions[name] = body
    }

    fun build() = ModuleDefinitionData(name, functions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).build()
