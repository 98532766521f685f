/*
 * Resolves the server-internal classes, fields, methods and enum constants needed to build
 * scoreboard packets, and sends those packets to players through reflection. The constructor does
 * every lookup once, up front. It picks class paths by whether the running version is older than
 * 1.17 and takes several field names from ServerVersion, so a missing member fails construction
 * instead of a later send. Callers read the cached handles through the getters, create a packet
 * with an EmptyConstructor, set its fields, and pass it to sendPacket. fromString turns plain text
 * into the value the running version expects in those fields.
 */
package me.galtefen.animatedscoreboard.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import me.galtefen.animatedscoreboard.enums.ServerVersion;
import me.galtefen.animatedscoreboard.objects.ScoreboardPlayer;

import org.bukkit.entity.Player;

public class ScoreboardReflection {

    // Reflective values
    private final Object unsafe;
    /**
     * Unsafe.allocateInstance, called with the unsafe object as receiver; getEmptyConstructor
     * falls back to it for classes without a public no-argument constructor.
     */
    private final Method allocateInstance;
    /**
     * Matched by type rather than by name: the first declared field of EntityPlayer whose type is
     * exactly PlayerConnection.
     */
    private final Field playerConnection;
    private final Method getHandle;
    /**
     * Matched by parameter list alone: the first public method of PlayerConnection that takes
     * exactly one Packet.
     */
    private final Method sendPacket;
    private final EmptyConstructor packetPlayOutScoreboardObjectiveConstructor;
    private final Field packetPlayOutScoreboardObjectiveName;
    private final Field packetPlayOutScoreboardObjectiveDisplayName;
    private final Field packetPlayOutScoreboardObjectiveHealthDisplay;
    private final Field packetPlayOutScoreboardObjectiveMode;
    private final EmptyConstructor packetPlayOutScoreboardDisplayObjectiveConstructor;
    private final Field packetPlayOutScoreboardDisplayObjectivePosition;
    private final Field packetPlayOutScoreboardDisplayObjectiveName;
    private final EmptyConstructor packetPlayOutScoreboardScoreConstructor;
    private final Field packetPlayOutScoreboardScoreName;
    private final Field packetPlayOutScoreboardScoreObjectiveName;
    private final Field packetPlayOutScoreboardScoreValue;
    private final Field packetPlayOutScoreboardScoreAction;
    private final EmptyConstructor packetPlayOutScoreboardTeamConstructor;
    private final Field packetPlayOutScoreboardTeamName;
    private final Field packetPlayOutScoreboardTeamDisplayName;
    private final Field packetPlayOutScoreboardTeamPrefix;
    private final Field packetPlayOutScoreboardTeamSuffix;
    private final Field packetPlayOutScoreboardTeamColor;
    private final Field packetPlayOutScoreboardTeamNames;
    private final Field packetPlayOutScoreboardTeamMode;
    private final Field packetPlayOutScoreboardTeamData;
    /**
     * This handle and the six after it are set only on 1.17 and newer, where team packets carry a
     * nested data object; on older versions they are null, so callers must check
     * isVersionSpecificNMS first.
     */
    private final EmptyConstructor scoreboardTeamDataConstructor;
    private final Field scoreboardTeamDataDisplayName;
    private final Field scoreboardTeamDataPrefix;
    private final Field scoreboardTeamDataSuffix;
    private final Field scoreboardTeamDataNametagVisibility;
    private final Field scoreboardTeamDataCollisionRule;
    private final Field scoreboardTeamDataColor;
    /**
     * This constant and the three after it are resolved once so packet code can store them into
     * packet fields without another lookup.
     */
    private final Object integerHealthDisplay;
    private final Object scoreboardActionChange;
    private final Object scoreboardActionRemove;
    private final Object chatColorWhite;
    /**
     * CraftChatMessage.fromString is static and returns an array; the public fromString(String)
     * unwraps its first element.
     */
    private final Method fromString;
    /**
     * True for versions before 1.17, where every server class sits directly in one package named
     * after the exact version.
     */
    private final boolean versionSpecificNMS;
    /**
     * Always ends with a dot, so getNMSClass can append a name or sub-package directly.
     */
    private final String basePath;

    /**
     * Any class, field, method or constant that cannot be found throws out of here, so no instance
     * ever exists with only some of its handles set.
     */
    public ScoreboardReflection() throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException {
        final ServerVersion current = ServerVersion.current();
        // theUnsafe is a private static field, so it is made accessible and read with a null
        // receiver.
        final Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        unsafe = unsafeField.get(null);
        allocateInstance = unsafe.getClass().getMethod("allocateInstance", Class.class);
        // Must be decided before basePath and before any getNMSClass call, since getNMSClass reads
        // both.
        versionSpecificNMS = !current.isNewerThanOrEqualTo(ServerVersion.v1_17);
        if (versionSpecificNMS) {
            basePath = "net.minecraft.server." + ServerVersion.current().getExactVersion() + ".";
        } else {
            basePath = "net.minecraft.";
        }
        // CraftBukkit classes keep the version package on every version, unlike the server classes
        // resolved through getNMSClass.
        final Class<?> craftPlayer = getCraftBukkitClass("entity.CraftPlayer");
        getHandle = craftPlayer.getMethod("getHandle");
        final Class<?> entityPlayer = getNMSClass("server.level", "EntityPlayer");
        final Class<?> playerConnectionClass = getNMSClass("server.network", "PlayerConnection");
        final Class<?> packetClass = getNMSClass("network.protocol", "Packet");
        // playerConnectionClass and packetClass must be loaded first because these two lookups
        // match on types, not names.
        playerConnection = getFieldOfType(entityPlayer, playerConnectionClass);
        sendPacket = findMethod(playerConnectionClass, packetClass);
        final Class<?> packetPlayOutScoreboardObjective = getNMSClass("network.protocol.game", "PacketPlayOutScoreboardObjective");
        packetPlayOutScoreboardObjectiveConstructor = getEmptyConstructor(packetPlayOutScoreboardObjective);
        // Names from ServerVersion may be null for a given version, and getField then returns
        // null, leaving that handle null rather than failing.
        packetPlayOutScoreboardObjectiveName = getField(packetPlayOutScoreboardObjective, current.getScoreboardObjectiveNameField());
        packetPlayOutScoreboardObjectiveDisplayName = getField(packetPlayOutScoreboardObjective, current.getScoreboardObjectiveDisplayNameField());
        packetPlayOutScoreboardObjectiveHealthDisplay = getField(packetPlayOutScoreboardObjective, current.getScoreboardObjectiveHealthDisplayField());
        packetPlayOutScoreboardObjectiveMode = getField(packetPlayOutScoreboardObjective, current.getScoreboardObjectiveModeField());
        final Class<?> packetPlayOutScoreboardDisplayObjective = getNMSClass("network.protocol.game", "PacketPlayOutScoreboardDisplayObjective");
        packetPlayOutScoreboardDisplayObjectiveConstructor = getEmptyConstructor(packetPlayOutScoreboardDisplayObjective);
        // The display-objective and score packets use the same field names on every version, so
        // these names are fixed here instead of coming from ServerVersion.
        packetPlayOutScoreboardDisplayObjectivePosition = getField(packetPlayOutScoreboardDisplayObjective, "a");
        packetPlayOutScoreboardDisplayObjectiveName = getField(packetPlayOutScoreboardDisplayObjective, "b");
        final Class<?> packetPlayOutScoreboardScore = getNMSClass("network.protocol.game", "PacketPlayOutScoreboardScore");
        packetPlayOutScoreboardScoreConstructor = getEmptyConstructor(packetPlayOutScoreboardScore);
        packetPlayOutScoreboardScoreName = getField(packetPlayOutScoreboardScore, "a");
        packetPlayOutScoreboardScoreObjectiveName = getField(packetPlayOutScoreboardScore, "b");
        packetPlayOutScoreboardScoreValue = getField(packetPlayOutScoreboardScore, "c");
        packetPlayOutScoreboardScoreAction = getField(packetPlayOutScoreboardScore, "d");
        final Class<?> packetPlayOutScoreboardTeam = getNMSClass("network.protocol.game", "PacketPlayOutScoreboardTeam");
        packetPlayOutScoreboardTeamConstructor = getEmptyConstructor(packetPlayOutScoreboardTeam);
        packetPlayOutScoreboardTeamName = getField(packetPlayOutScoreboardTeam, current.getScoreboardTeamNameField());
        packetPlayOutScoreboardTeamDisplayName = getField(packetPlayOutScoreboardTeam, current.getScoreboardTeamDisplayNameField());
        packetPlayOutScoreboardTeamPrefix = getField(packetPlayOutScoreboardTeam, current.getScoreboardTeamPrefixField());
        packetPlayOutScoreboardTeamSuffix = getField(packetPlayOutScoreboardTeam, current.getScoreboardTeamSuffixField());
        packetPlayOutScoreboardTeamColor = getField(packetPlayOutScoreboardTeam, current.getScoreboardColorField());
        packetPlayOutScoreboardTeamNames = getField(packetPlayOutScoreboardTeam, current.getScoreboardNamesField());
        packetPlayOutScoreboardTeamMode = getField(packetPlayOutScoreboardTeam, current.getScoreboardModeField());
        packetPlayOutScoreboardTeamData = getField(packetPlayOutScoreboardTeam, current.getScoreboardTeamDataField());
        if (!versionSpecificNMS) {
            // The nested "$b" class exists only in the 1.17+ layout, which is why this branch is
            // skipped on older versions.
            final Class<?> teamData = getNMSClass("network.protocol.game", "PacketPlayOutScoreboardTeam$b");
            scoreboardTeamDataConstructor = getEmptyConstructor(teamData);
            scoreboardTeamDataDisplayName = getField(teamData, "a");
            scoreboardTeamDataPrefix = getField(teamData, "b");
            scoreboardTeamDataSuffix = getField(teamData, "c");
            scoreboardTeamDataNametagVisibility = getField(teamData, "d");
            scoreboardTeamDataCollisionRule = getField(teamData, "e");
            scoreboardTeamDataColor = getField(teamData, "f");
        } else {
            scoreboardTeamDataConstructor = null;
            scoreboardTeamDataDisplayName = null;
            scoreboardTeamDataPrefix = null;
            scoreboardTeamDataSuffix = null;
            scoreboardTeamDataNametagVisibility = null;
            scoreboardTeamDataCollisionRule = null;
            scoreboardTeamDataColor = null;
        }
        integerHealthDisplay = getEnumValue(getNMSClass("world.scores.criteria", "IScoreboardCriteria$EnumScoreboardHealthDisplay"), "INTEGER");
        // The action enum's class name differs by version; on older versions the "server" sub-path
        // is ignored and only the name is used.
        final Class<?> scoreboardActionClass = getNMSClass("server", current.getScoreboardActionClass());
        scoreboardActionChange = getEnumValue(scoreboardActionClass, "CHANGE");
        scoreboardActionRemove = getEnumValue(scoreboardActionClass, "REMOVE");
        final Class<?> craftChatMessage = getCraftBukkitClass("util.CraftChatMessage");
        fromString = craftChatMessage.getMethod("fromString", String.class);
        // An empty sub-path makes getNMSClass append the name straight to basePath in both
        // layouts.
        final Class<?> enumChatFormat = getNMSClass("", "EnumChatFormat");
        chatColorWhite = getEnumValue(enumChatFormat, "WHITE");
    }

    /**
     * On legacy versions the String comes back unchanged. Otherwise the static fromString is
     * invoked and element 0 of its array is returned. A reflective failure prints the stack trace
     * and returns null, and a caller may then write that null into a packet field.
     */
    public Object fromString(final String text) {
        try {
            if (ServerVersion.current().isLegacy()) {
                return text;
            }
            return Array.get(fromString.invoke(null, text), 0);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Goes from the Bukkit player to its server-side handle, reads the connection field from that
     * handle, and invokes the send method on the connection with the packet. Reflective failures
     * are printed and swallowed, so the caller gets no signal that a packet was not sent.
     */
    public void sendPacket(final Player player, final Object packet) {
        try {
            Object entityPlayer = getHandle.invoke(player);
            Object entityConnection = playerConnection.get(entityPlayer);
            sendPacket.invoke(entityConnection, packet);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null wrapper, or a wrapper whose player is null, is skipped without sending anything.
     */
    public void sendPacket(final ScoreboardPlayer player, final Object packet) {
        if (player == null || player.getPlayer() == null) {
            return;
        }
        sendPacket(player.getPlayer(), packet);
    }

    /**
     * Uses the public no-argument constructor when one exists. Otherwise it returns a lambda that
     * calls Unsafe.allocateInstance, which runs no constructor at all. Every field then starts at
     * its default (null, 0 or false), and the caller must set each field the packet needs.
     * getConstructor sees only public constructors, so a private no-argument one also takes the
     * Unsafe path.
     */
    private EmptyConstructor getEmptyConstructor(final Class<?> clazz) {
        // If there is an empty constructor, use that, else allocate instance
        try {
            final Constructor<?> constructor = clazz.getConstructor();
            Objects.requireNonNull(constructor);
            return constructor::newInstance;
        } catch (NoSuchMethodException e) {
            return () -> allocateInstance.invoke(unsafe, clazz);
        }
    }

    /**
     * A null name gives a null Field instead of an exception; this is how version-specific names
     * that a version lacks end up as null handles. getDeclaredField searches only this class, not
     * superclasses, and setAccessible lets private fields be read and written.
     */
    private Field getField(final Class<?> clazz, final String name) throws NoSuchFieldException, SecurityException {
        if (name == null) {
            return null;
        }
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Requires exact type equality, so a field declared as a subtype or supertype does not match.
     * Among several matches, the first one getDeclaredFields returns wins, and that method
     * guarantees no order.
     */
    private Field getFieldOfType(final Class<?> clazz, final Class<?> type) throws NoSuchFieldException {
        for (final Field field : clazz.getDeclaredFields()) {
            if (field.getType() == type) {
                return field;
            }
        }
        throw new NoSuchFieldException("Class " + clazz.getName() + " does not have a field of type " + type.getName());
    }

    /**
     * asSubclass throws ClassCastException when the class is not an enum, and Enum.valueOf throws
     * IllegalArgumentException for an unknown constant name. The result type is inferred at the
     * call site; the constructor stores it as Object.
     */
    @SuppressWarnings("unchecked")
    public <T extends Enum<T>> T getEnumValue(final Class<?> enumClass, final String value) {
        return Enum.valueOf((Class<T>) enumClass.asSubclass(Enum.class), value);
    }

    /**
     * Before 1.17, specificPath is ignored: ("server.level", "EntityPlayer") gives
     * "net.minecraft.server." plus the exact version plus ".EntityPlayer". From 1.17 on, the same
     * call gives "net.minecraft.server.level.EntityPlayer", and an empty path gives
     * "net.minecraft." plus the name.
     */
    public Class<?> getNMSClass(final String specificPath, final String name) throws ClassNotFoundException {
        if (versionSpecificNMS) {
            return Class.forName(basePath + name);
        }
        if (specificPath.isEmpty()) {
            return Class.forName(basePath + name);
        }
        return Class.forName(basePath + specificPath + '.' + name);
    }

    /**
     * Always uses the version package; for example, "entity.CraftPlayer" gives
     * "org.bukkit.craftbukkit." plus the exact version plus ".entity.CraftPlayer".
     */
    public Class<?> getCraftBukkitClass(final String name) throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit.".concat(ServerVersion.current().getExactVersion()).concat(".").concat(name));
    }

    /**
     * getMethods includes inherited public methods. The first method whose parameter types equal
     * the given ones exactly, in order, is returned, and getMethods guarantees no order when
     * several match. The exception message lists the wanted parameter class names joined by
     * commas.
     */
    private Method findMethod(final Class<?> clazz, final Class<?>... parameters) throws NoSuchMethodException {
        for (final Method method : clazz.getMethods()) {
            if (!Arrays.equals(method.getParameterTypes(), parameters)) {
                continue;
            }
            return method;
        }
        throw new NoSuchMethodException("Class " + clazz + " does not have a method with parameters " + Arrays.stream(parameters).map(Class::getName).collect(Collectors.joining(", ")));
    }

    /**
     * The getters from here on return handles cached by the constructor and never repeat a lookup.
     */
    public Object getUnsafe() {
        return unsafe;
    }

    public Method getAllocateInstance() {
        return allocateInstance;
    }

    public Field getPlayerConnection() {
        return playerConnection;
    }

    public Method getGetHandle() {
        return getHandle;
    }

    public Method getSendPacket() {
        return sendPacket;
    }

    public EmptyConstructor getPacketPlayOutScoreboardObjectiveConstructor() {
        return packetPlayOutScoreboardObjectiveConstructor;
    }

    public Field getPacketPlayOutScoreboardObjectiveName() {
        return packetPlayOutScoreboardObjectiveName;
    }

    public Field getPacketPlayOutScoreboardObjectiveDisplayName() {
        return packetPlayOutScoreboardObjectiveDisplayName;
    }

    /**
     * Null when ServerVersion gives no name for this field on the running version.
     */
    public Field getPacketPlayOutScoreboardObjectiveHealthDisplay() {
        return packetPlayOutScoreboardObjectiveHealthDisplay;
    }

    public Field getPacketPlayOutScoreboardObjectiveMode() {
        return packetPlayOutScoreboardObjectiveMode;
    }

    public EmptyConstructor getPacketPlayOutScoreboardDisplayObjectiveConstructor() {
        return packetPlayOutScoreboardDisplayObjectiveConstructor;
    }

    public Field getPacketPlayOutScoreboardDisplayObjectivePosition() {
        return packetPlayOutScoreboardDisplayObjectivePosition;
    }

    public Field getPacketPlayOutScoreboardDisplayObjectiveName() {
        return packetPlayOutScoreboardDisplayObjectiveName;
    }

    public EmptyConstructor getPacketPlayOutScoreboardScoreConstructor() {
        return packetPlayOutScoreboardScoreConstructor;
    }

    public Field getPacketPlayOutScoreboardScoreName() {
        return packetPlayOutScoreboardScoreName;
    }

    public Field getPacketPlayOutScoreboardScoreObjectiveName() {
        return packetPlayOutScoreboardScoreObjectiveName;
    }

    public Field getPacketPlayOutScoreboardScoreValue() {
        return packetPlayOutScoreboardScoreValue;
    }

    public Field getPacketPlayOutScoreboardScoreAction() {
        return packetPlayOutScoreboardScoreAction;
    }

    public EmptyConstructor getPacketPlayOutScoreboardTeamConstructor() {
        return packetPlayOutScoreboardTeamConstructor;
    }

    public Field getPacketPlayOutScoreboardTeamName() {
        return packetPlayOutScoreboardTeamName;
    }

    public Field getPacketPlayOutScoreboardTeamDisplayName() {
        return packetPlayOutScoreboardTeamDisplayName;
    }

    public Field getPacketPlayOutScoreboardTeamPrefix() {
        return packetPlayOutScoreboardTeamPrefix;
    }

    public Field getPacketPlayOutScoreboardTeamSuffix() {
        return packetPlayOutScoreboardTeamSuffix;
    }

    public Field getPacketPlayOutScoreboardTeamColor() {
        return packetPlayOutScoreboardTeamColor;
    }

    public Field getPacketPlayOutScoreboardTeamNames() {
        return packetPlayOutScoreboardTeamNames;
    }

    public Field getPacketPlayOutScoreboardTeamMode() {
        return packetPlayOutScoreboardTeamMode;
    }

    public Field getPacketPlayOutScoreboardTeamData() {
        return packetPlayOutScoreboardTeamData;
    }

    /**
     * Null before 1.17, like the other team data getters below.
     */
    public EmptyConstructor getScoreboardTeamDataConstructor() {
        return scoreboardTeamDataConstructor;
    }

    public Field getScoreboardTeamDataDisplayName() {
        return scoreboardTeamDataDisplayName;
    }

    public Field getScoreboardTeamDataPrefix() {
        return scoreboardTeamDataPrefix;
    }

    public Field getScoreboardTeamDataSuffix() {
        return scoreboardTeamDataSuffix;
    }

    public Field getScoreboardTeamDataNametagVisibility() {
        return scoreboardTeamDataNametagVisibility;
    }

    public Field getScoreboardTeamDataCollisionRule() {
        return scoreboardTeamDataCollisionRule;
    }

    public Field getScoreboardTeamDataColor() {
        return scoreboardTeamDataColor;
    }

    public Object getIntegerHealthDisplay() {
        return integerHealthDisplay;
    }

    public Object getScoreboardActionChange() {
        return scoreboardActionChange;
    }

    public Object getScoreboardActionRemove() {
        return scoreboardActionRemove;
    }

    public Object getChatColorWhite() {
        return chatColorWhite;
    }

    public Method getFromString() {
        return fromString;
    }

    /**
     * Callers use this to choose between filling the nested team data object and setting the team
     * packet's own fields.
     */
    public boolean isVersionSpecificNMS() {
        return versionSpecificNMS;
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * Lets callers create a packet the same way whether it is backed by a real constructor or by
     * Unsafe.allocateInstance. The declared exceptions cover both paths.
     */
    @FunctionalInterface
    public interface EmptyConstructor {
        Object newInstance() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException;
    }
}
