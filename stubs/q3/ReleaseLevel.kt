/*
 * Stand-in for React Native's release-level enum.
 */
package q3

enum class d_2 {
    STABLE,
}
