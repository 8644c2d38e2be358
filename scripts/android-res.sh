#!/usr/bin/env bash
# Android resource step for a Gradle-free Maven build; exec-maven-plugin runs it in
# generate-sources, after maven-dependency-plugin has written the ordered lists of AARs.
#
#  1. unzips each AAR (Maven's resolution order: dependents before their dependencies)
#  2. copies its classes.jar (+ libs/*.jar) contents into target/classes
#     (test-only AARs, e.g. androidx.test:monitor, into target/test-classes)
#  3. runs Debian's aapt (v1) once over res/ + every AAR's res/ (as overlays) and writes
#       - R.java for the app package, for $EXTRA_PACKAGES and for every AAR package
#         that has resources, all with the same ids
#       - a resources apk (resources.arsc + binary XML + manifest + assets) for Robolectric
#  4. stages the sources: a copy of src/main/java less every file that README.md lists under
#     "## Not yet in the build" (one "- `path`" line each); javac and kotlinc compile that copy
#
# Everything comes from environment variables set in pom.xml.
set -euo pipefail

: "${AAPT:=aapt}"
: "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${APP_PACKAGE:?}" "${AAR_DIR:?}" "${R_OUT:?}" "${APK_OUT:?}"
: "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${BUILD_DIR:?}"
: "${EXTRA_PACKAGES:=}" "${ASSETS_DIR:=}"

die() { echo "android-res.sh: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found: apt-get install aapt android-framework-res"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing: apt-get install android-framework-res"

# unzip is much faster than one JVM per archive; fall back to the JDK's jar tool
if command -v unzip >/dev/null; then
  unzip_to() { unzip -q -o "$1" -d "$2" && rm -f "$2/META-INF/MANIFEST.MF"; }
else
  unzip_to() { mkdir -p "$2" && (cd "$2" && jar xf "$1") && rm -f "$2/META-INF/MANIFEST.MF"; }
fi

# dependency:build-classpath output: one line, entries joined with ':', no final newline
# (without the added newline `read` would drop the last AAR)
aar_list() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^[[:space:]]*$/d' || true; }

# unpacks one .aar under $AAR_DIR/$2/ (only when the .aar is newer) and prints the folder
unpack_aar() {
  local aar=$1 scope=$2 v a g dir
  v=$(basename "$(dirname "$aar")"); a=$(basename "$(dirname "$(dirname "$aar")")")
  g=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir=$AAR_DIR/$scope/$g.$a-$v
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip_to "$aar" "$dir"
    [ -d "$dir/res" ] && aapt1_compat "$dir/res"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

# AAR res/ is written for aapt2. Three aapt2-only forms seen in this AndroidX set, rewritten
# to what aapt v1 reads (same meaning):
#   <id name="x"/>                       -> <item type="id" name="x"/>   (lifecycle, savedstate)
#   <attr format="float" name="android:alpha"/> inside a declare-styleable: aapt v1 takes the
#   format as a re-definition of a framework attr ("already been defined") -> drop the format
#   (constraintlayout 2.0.1)
#   "@id/x" used before the "@+id/x" that defines it, in a layout: aapt v1 reads a file
#   top-down ("No resource found ... @id/x") -> write every such reference as "@+id/x" (material)
aapt1_compat() {
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1" -name '*.xml' -type f ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# AAR classes go straight into target/classes (and target/test-classes): Maven has no other way
# to add a folder to the compile class path. Both folders are emptied on every run, so no class
# of a removed/older AAR or of a newly excluded source file can linger there. This costs nothing:
# R.java is regenerated on every run, so javac and kotlinc recompile everything anyway.
rm -rf "$CLASSES_DIR" "$TEST_CLASSES_DIR"
mkdir -p "$AAR_DIR"; touch "$AAR_DIR/main.txt" "$AAR_DIR/test.txt"
mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$R_OUT" "$(dirname "$APK_OUT")"
# staged build: the empty folder (javac -sourcepath, Maven sourceDirectory) and the staged copy
: "${STAGE_EMPTY_DIR:?}" "${MAIN_JAVA_DIR:?}" "${STAGED_DIR:?}" "${README:?}"
mkdir -p "$STAGE_EMPTY_DIR"
rm -rf "$STAGED_DIR"; mkdir -p "$STAGED_DIR"; cp -R "$MAIN_JAVA_DIR/." "$STAGED_DIR/"
n_out=0
while read -r f; do
  [ -f "$MAIN_JAVA_DIR/$f" ] || die "README lists $f, which is not in $MAIN_JAVA_DIR"
  rm -f "$STAGED_DIR/$f"; n_out=$((n_out + 1))
done < <(sed -n '/^## Not yet in the build/,/^## /s/^- `\([^`]*\)`.*/\1/p' "$README")

res_args=(-S "$RES_DIR")
packages=()
IFS=: read -r -a extra <<< "$EXTRA_PACKAGES"
for p in "${extra[@]}"; do [ -n "$p" ] && packages+=("$p"); done

n_main=0
while read -r aar; do
  dir=$(unpack_aar "$aar" main)
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip_to "$jar" "$CLASSES_DIR"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # an AAR whose R.txt is not empty has code that reads <its package>.R
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  n_main=$((n_main + 1))
done < <(aar_list "$AAR_DIR/main.txt")

n_test=0
while read -r aar; do
  dir=$(unpack_aar "$aar" test)
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip_to "$jar" "$TEST_CLASSES_DIR"
  done
  n_test=$((n_test + 1))
done < <(aar_list "$AAR_DIR/test.txt")

extra_pkgs=$(printf '%s\n' "${packages[@]}" | grep -vx "$APP_PACKAGE" | awk '!seen[$0]++' | paste -sd: -)

asset_args=()
[ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ] && asset_args=(-A "$ASSETS_DIR")

rm -rf "$R_OUT"; mkdir -p "$R_OUT"
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST" -I "$FRAMEWORK_RES"
     "${res_args[@]}" "${asset_args[@]}"
     -J "$R_OUT" --output-text-symbols "$BUILD_DIR"
     -F "$APK_OUT")
[ -n "$extra_pkgs" ] && cmd+=(--extra-packages "$extra_pkgs")
printf '%q ' "${cmd[@]}" > "$BUILD_DIR/aapt-command.txt"; echo >> "$BUILD_DIR/aapt-command.txt"
"${cmd[@]}" > "$BUILD_DIR/aapt.log" 2>&1 || { cat "$BUILD_DIR/aapt.log" >&2; die "aapt failed (command in $BUILD_DIR/aapt-command.txt)"; }

echo "android-res.sh: $n_out source files not yet in the build; $n_main main AARs, $n_test test AARs, R for $APP_PACKAGE + $(echo "$extra_pkgs" | tr ':' '\n' | grep -c .) packages -> $APK_OUT"
