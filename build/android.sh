#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in the compile phase, after
# maven-dependency-plugin has copied the AARs to target/aars, the Kotlin compiler to target/kotlinc
# and written the compile class path to target/compile.classpath).
#  1. unpacks each AAR: its classes.jar into target/classes, its res/ for aapt
#  2. Debian's aapt makes R (the app's and each AAR package's) and the resource apk
#  3. generates BuildConfig
#  4. compiles the sun.misc stand-in (stubs/sun/misc) into target/sunmisc, patched into jdk.unsupported
#  5. kotlinc (K2JVMCompiler 1.7.22 with kotlin-android-extensions) then javac, into target/classes
#  6. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
W=${ANDROID_BUILD_DIR:-$T}   # where this run writes (helpers may compile elsewhere)
OUT=$W/classes
GEN=$W/generated-sources/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT" "$GEN" "$T/aar" "$T/aar-classes"

# Nothing to do when no source, resource, stand-in or build file is newer than the last build.
STAMP=$W/.android-build
if [ -f "$STAMP" ] && [ -z "$(find src/main stubs build pom.xml -newer "$STAMP" -print -quit)" ]; then
  echo "android.sh: up to date"; exit 0
fi
rm -f "$STAMP"
touch "$STAMP.new"   # taken now, so that an edit made while this build runs is built next time

# 1. AARs (kotlinc leaves its own -d folder off the class path, so their classes stand apart
#    in target/aar-classes and are copied into the output at the end)
RES_DIRS=()
PACKAGES=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$T/aar-classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_DIRS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. R and the resource apk
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
rm -rf "$GEN/r"; mkdir -p "$GEN/r"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_DIRS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN/r" --extra-packages "$EXTRA" -F "$W/resources.ap_"

# 3. BuildConfig
mkdir -p "$GEN/r/com/normezo/tianan"
cat > "$GEN/r/com/normezo/tianan/BuildConfig.java" <<'EOF'
package com.normezo.tianan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normezo.tianan";
  public static final String BUILD_TYPE = "release";
}
EOF

# 4. sun.misc stand-in
CP_MAVEN=$(cat "$T/compile.classpath")
if [ -d stubs/sun/misc ]; then
  mkdir -p "$T/sunmisc"
  javac -nowarn --patch-module jdk.unsupported=stubs -d "$T/sunmisc" stubs/sun/misc/*.java
fi

# 5. Kotlin, then Java
CP=$(echo "$CP_MAVEN" | tr ':' '\n' | grep -v '\.aar$' | paste -sd:)
KOTLINC_CP=$(ls "$T"/kotlinc/*.jar | grep -v android-extensions | paste -sd:)
find src/main/java stubs "$GEN/r" \( -name '*.kt' -o -name '*.java' \) 2>/dev/null \
  | grep -v '^stubs/sun/' | sort > "$W/sources.txt"
java -Xmx3g -cp "$KOTLINC_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -Xskip-metadata-version-check -nowarn \
    -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$T/kotlinc/kotlin-android-extensions-1.7.22.jar" \
    -P plugin:org.jetbrains.kotlin.android:package=com.normezo.tianan \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res" \
    -cp "$T/kotlinc/kotlin-stdlib-1.7.22.jar:$T/sunmisc:$T/aar-classes:$CP" \
    -d "$OUT" @"$W/sources.txt"
grep '\.java$' "$W/sources.txt" > "$W/java-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -Xlint:none -cp "$OUT:$T/aar-classes:$CP" -d "$OUT" @"$W/java-sources.txt" > "$W/javac.log" 2>&1 \
  || { cat "$W/javac.log"; exit 1; }
cp -r "$T/aar-classes/." "$OUT/"
# data files that stand beside the stand-ins' classes
(cd stubs && find . -type f ! -name '*.java' ! -name '*.kt' -exec cp --parents {} "$OUT" \;)

# 6. Robolectric's view of the app
mkdir -p "$OUT/com/android/tools"
cat > "$OUT/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$W/resources.ap_
android_custom_package=com.normezo.tianan
EOF
mv "$STAMP.new" "$STAMP"
